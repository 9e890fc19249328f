// Stand-in for the music API server, which can't be had here: a small HTTP server on 127.0.0.1
// (the JDK's HttpServer) that answers ApiService's calls from the data in music-data.json, keeps
// users, tokens and comments in memory, and serves the cover and mp3 files it links to.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

object MusicApiStandIn {
    private class User(val id: Int, val name: String, val email: String, val password: String)
    private class ArtistData(
        val id: Int, val name: String, val bio: String?, val image: String,
        val nationality: String?, val birth_date: String?, val views: Int?
    )
    private class CategoryData(val id: Int, val name: String, val slug: String, val icon: String, val description: String?)
    private class SongData(
        val id: Int, val title: String, val artist_id: Int, val category_ids: List<Int>, val cover: String,
        val mp3: String, val duration: String?, val plays: Int?, val rating: Float?
    )
    private class SliderData(val id: Int, val title: String, val subtitle: String, val image: String, val song_id: Int)
    private class CommentData(
        val id: Int, val song_id: Int, val user_id: Int, val user_name: String, val comment: String, val created_at: String
    )
    private class Data(
        val users: MutableList<User>, val artists: List<ArtistData>, val categories: List<CategoryData>,
        val songs: List<SongData>, val sliders: List<SliderData>, val comments: MutableList<CommentData>
    )
    private class Reply(val code: Int, val body: Any?)

    private val gson = Gson()
    private val dir = File("stubs")
    private lateinit var data: Data
    private val tokens = HashMap<String, User>()
    private var server: HttpServer? = null

    /** The base URL, "http://127.0.0.1:PORT/"; set once per JVM. */
    lateinit var url: String
        private set

    /** Starts the server once, on a free port, and points RetrofitInstance at it (armic.api.url). */
    @Synchronized
    fun start(): String {
        if (server == null) {
            data = gson.fromJson(File(dir, "music-data.json").readText(), Data::class.java)
            server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).apply {
                createContext("/") { handle(it) }
                start()
            }
            url = "http://127.0.0.1:${server!!.address.port}/"
        }
        System.setProperty("armic.api.url", url)
        return url
    }

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val path = it.requestURI.path.trim('/')
            if (path.startsWith("files/")) return serveFile(it, path.removePrefix("files/"))
            val body = it.requestBody.readBytes().toString(Charsets.UTF_8)
            val reply = synchronized(this) { route(it.requestMethod, path.split("/"), it, body) }
            val bytes = gson.toJson(reply.body).toByteArray()
            it.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            it.sendResponseHeaders(reply.code, bytes.size.toLong())
            it.responseBody.write(bytes)
        }
    }

    private fun serveFile(exchange: HttpExchange, name: String) {
        val file = File(dir, "files/$name")
        if (name.contains("..") || !file.isFile) {
            exchange.sendResponseHeaders(404, -1)
            return
        }
        exchange.responseHeaders.add("Content-Type", if (name.endsWith(".png")) "image/png" else "audio/mpeg")
        exchange.sendResponseHeaders(200, file.length())
        file.inputStream().use { it.copyTo(exchange.responseBody) }
    }

    private fun route(method: String, parts: List<String>, exchange: HttpExchange, body: String): Reply {
        if (parts.firstOrNull() != "api") return notFound()
        val id = parts.getOrNull(2)?.toIntOrNull()
        return when {
            method == "POST" && parts.size == 2 && parts[1] == "register" -> register(json(body))
            method == "POST" && parts.size == 2 && parts[1] == "login" -> login(json(body))
            parts.size == 2 && parts[1] == "user" -> withUser(exchange) { Reply(200, userJson(it)) }
            method == "POST" && parts.size == 2 && parts[1] == "logout" -> withUser(exchange) {
                tokens.remove(bearer(exchange)!!)
                ok("logged out")
            }
            parts.size == 2 && parts[1] == "slider" -> ok(data.sliders.map { slide ->
                mapOf("id" to slide.id, "title" to slide.title, "subtitle" to slide.subtitle,
                    "image" to link(slide.image), "song_id" to slide.song_id)
            })
            parts.size == 2 && parts[1] == "songs" -> ok(data.songs.map(::songJson))
            parts.size == 2 && parts[1] == "artists" -> ok(data.artists.map(::artistJson))
            parts.size == 2 && parts[1] == "categories" -> Reply(200, mapOf("data" to data.categories.map { category ->
                mapOf("id" to category.id, "name" to category.name, "slug" to category.slug,
                    "icon" to link(category.icon), "songs_count" to songsOf(category).size)
            }))
            parts.size == 3 && parts[1] == "category" -> data.categories.find { it.id == id }?.let { category ->
                Reply(200, mapOf(
                    "category" to mapOf("id" to category.id, "name" to category.name,
                        "icon" to link(category.icon), "description" to category.description),
                    "songs" to songsOf(category).map(::songJson)
                ))
            } ?: notFound()
            parts.size == 3 && parts[1] == "artist" -> data.artists.find { it.id == id }?.let { Reply(200, artistJson(it)) }
                ?: notFound()
            parts.size == 2 && parts[1] == "search" -> {
                val q = query(exchange)["q"].orEmpty().trim().lowercase()
                Reply(200, mapOf("data" to data.songs.filter { song ->
                    song.title.lowercase().contains(q) || artistOf(song)?.name?.lowercase()?.contains(q) == true
                }.map(::songJson)))
            }
            parts.size == 4 && parts[1] == "download" -> withUser(exchange) {
                data.songs.find { it.id == id }?.let { Reply(200, mapOf("success" to true, "download_url" to link(it.mp3))) }
                    ?: notFound()
            }
            method == "GET" && parts.size == 4 && parts[1] == "song" && parts[3] == "comments" ->
                data.songs.find { it.id == id }?.let { song ->
                    Reply(200, mapOf("data" to data.comments.filter { it.song_id == song.id }))
                } ?: notFound()
            method == "POST" && parts.size == 4 && parts[1] == "song" && parts[2] == "comment" -> withUser(exchange) { user ->
                val songId = parts[3].toIntOrNull()
                val text = json(body)?.get("comment")?.takeIf { it.isJsonPrimitive }?.asString?.trim().orEmpty()
                when {
                    data.songs.none { it.id == songId } -> notFound()
                    text.isEmpty() -> Reply(422, mapOf("success" to false, "message" to "The comment field is required."))
                    else -> {
                        val comment = CommentData(
                            (data.comments.maxOfOrNull { it.id } ?: 0) + 1, songId!!, user.id, user.name, text,
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                        )
                        data.comments += comment
                        Reply(201, mapOf("success" to true, "data" to comment, "message" to "Comment saved"))
                    }
                }
            }
            else -> notFound()
        }
    }

    private fun register(request: JsonObject?): Reply {
        val fields = listOf("name", "email", "password", "password_confirmation")
            .map { request?.get(it)?.takeIf { v -> v.isJsonPrimitive }?.asString.orEmpty() }
        val (name, email, password, confirmation) = fields
        val problem = when {
            fields.any { it.isBlank() } -> "All fields are required."
            password != confirmation -> "The password confirmation does not match."
            data.users.any { it.email.equals(email, ignoreCase = true) } -> "The email has already been taken."
            else -> null
        }
        if (problem != null) return Reply(422, mapOf("success" to false, "message" to problem))
        val user = User((data.users.maxOfOrNull { it.id } ?: 0) + 1, name, email, password)
        data.users += user
        return Reply(201, auth(user))
    }

    private fun login(request: JsonObject?): Reply {
        val email = request?.get("email")?.takeIf { it.isJsonPrimitive }?.asString
        val password = request?.get("password")?.takeIf { it.isJsonPrimitive }?.asString
        val user = data.users.find { it.email.equals(email, ignoreCase = true) && it.password == password }
            ?: return Reply(401, mapOf("success" to false, "message" to "Invalid email or password."))
        return Reply(200, auth(user))
    }

    private fun auth(user: User): Map<String, Any> {
        val token = UUID.randomUUID().toString()
        tokens[token] = user
        return mapOf("success" to true, "data" to mapOf("user" to userJson(user), "token" to token))
    }

    private fun bearer(exchange: HttpExchange): String? =
        exchange.requestHeaders.getFirst("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")

    private fun withUser(exchange: HttpExchange, block: (User) -> Reply): Reply =
        bearer(exchange)?.let { tokens[it] }?.let(block) ?: Reply(401, mapOf("success" to false, "message" to "Unauthenticated."))

    private fun json(body: String): JsonObject? =
        runCatching { gson.fromJson(body, JsonObject::class.java) }.getOrNull()

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }.associate {
            val (k, v) = it.split("=", limit = 2)
            java.net.URLDecoder.decode(k, "UTF-8") to java.net.URLDecoder.decode(v, "UTF-8")
        }

    private fun ok(value: Any) = Reply(200, mapOf("success" to true, "data" to value))
    private fun notFound() = Reply(404, mapOf("success" to false, "message" to "Not found."))
    private fun link(path: String) = url + path.trimStart('/')
    private fun userJson(user: User) = mapOf("id" to user.id, "name" to user.name, "email" to user.email)
    private fun artistOf(song: SongData) = data.artists.find { it.id == song.artist_id }
    private fun songsOf(category: CategoryData) = data.songs.filter { category.id in it.category_ids }

    private fun songJson(song: SongData) = mapOf(
        "id" to song.id, "title" to song.title, "artist" to mapOf("name" to artistOf(song)?.name),
        "cover" to link(song.cover), "mp3" to link(song.mp3), "duration" to song.duration,
        "plays" to song.plays, "rating" to song.rating
    )

    private fun artistJson(artist: ArtistData) = mapOf(
        "id" to artist.id, "name" to artist.name, "bio" to artist.bio, "image" to link(artist.image),
        "nationality" to artist.nationality, "birth_date" to artist.birth_date, "views" to artist.views,
        "songs" to data.songs.filter { it.artist_id == artist.id }.map { song ->
            mapOf("id" to song.id, "title" to song.title, "cover" to link(song.cover), "duration" to song.duration)
        }
    )
}

/*
 * Checks how MusicRepository turns ApiService responses into Result values. The data envelope
 * needs a 2xx, a body, success true and non-null data. Login needs a 2xx with success true. The
 * download needs success and a link. The repository is built normally, then reflection swaps its
 * private api field for a proxy that answers with next.
 */
package net.lanmebex.armic

import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import net.lanmebex.armic.data.ApiResponse
import net.lanmebex.armic.data.AuthData
import net.lanmebex.armic.data.AuthResponse
import net.lanmebex.armic.data.DownloadResponse
import net.lanmebex.armic.data.LoginRequest
import net.lanmebex.armic.data.SliderItem
import net.lanmebex.armic.data.User
import net.lanmebex.armic.network.ApiService
import net.lanmebex.armic.repository.MusicRepository
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Response

/** The repository's rules, fed its own responses through an ApiService that answers [next]. */
@RunWith(RobolectricTestRunner::class)
class MusicRepositoryTest {
    init { startStandIn() }

    /**
     * Starts as a 200 with no body; each case sets it before its call, and it stays set for later
     * calls in the same test.
     */
    private var next: Response<*> = Response.success(null)
    private val repo = MusicRepository().also { repo ->
        val api = Proxy.newProxyInstance(ApiService::class.java.classLoader, arrayOf(ApiService::class.java)) { _, _, _ -> next }
        // The reflection needs the field to be named exactly api; renaming it breaks every test
        // here.
        MusicRepository::class.java.getDeclaredField("api").apply { isAccessible = true }.set(repo, api)
    }
    private fun error(code: Int) = Response.error<Any>(code, "{}".toResponseBody())
    /**
     * Folds the Result into its value on success or its exception message on failure, so one
     * assertEquals covers both; a success holding null gives null.
     */
    private fun <T> outcome(call: suspend MusicRepository.() -> Result<T>): Any? =
        runBlocking { repo.call() }.let { it.getOrNull() ?: it.exceptionOrNull()?.message }

    @Test
    fun envelopeNeedsSuccessTrueDataAndA2xx() {
        val slide = listOf(SliderItem(1, "t", "s", "i", 1))
        val cases = listOf(
            Response.success(ApiResponse(true, slide)) to slide,
            Response.success(ApiResponse(false, slide, "closed")) to "closed",
            Response.success(ApiResponse<List<SliderItem>>(null, slide)) to "خطا",
            Response.success(ApiResponse<List<SliderItem>>(true, null)) to "داده null",
            error(500) to "خطا: 500",
            Response.success(null) to "خطا"
        )
        // Traced: success false with a message gives that message; success null or a missing body
        // gives the bare fallback; success true with null data gives its own message; a 500 adds
        // its code to the fallback.
        for ((response, expected) in cases) {
            next = response
            assertEquals(expected, outcome { getSliders() })
        }
    }

    @Test
    fun authNeedsA2xxWithSuccessTrue() {
        val data = AuthData(User(1, "Sara", "s@x"), "token")
        next = Response.success(AuthResponse(true, data))
        assertEquals(data, outcome { login(LoginRequest("s@x", "p")) })
        next = Response.success(AuthResponse(false, data))
        // A 200 with success false still fails, and its message has the same form as the 401
        // below.
        assertEquals("خطا: 200", outcome { login(LoginRequest("s@x", "p")) })
        next = error(401)
        assertEquals("خطا: 401", outcome { login(LoginRequest("s@x", "p")) })
    }

    @Test
    fun downloadUrlNeedsSuccessAndALink() {
        next = Response.success(DownloadResponse(true, "http://127.0.0.1/a.mp3"))
        assertEquals("http://127.0.0.1/a.mp3", outcome { getDownloadUrl(1) })
        next = Response.success(DownloadResponse(false, "http://127.0.0.1/a.mp3"))
        assertEquals("خطا در دانلود", outcome { getDownloadUrl(1) })
        // When the JSON lacks download_url, Gson leaves the field null without going through
        // Kotlin's constructor, which lets the empty-link branch be reached.
        next = Response.success(com.google.gson.Gson().fromJson("""{"success":true}""", DownloadResponse::class.java))
        assertEquals("لینک دانلود خالی", outcome { getDownloadUrl(1) })
    }
}

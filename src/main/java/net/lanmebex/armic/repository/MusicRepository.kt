/*
 * Wraps each call on the shared Retrofit API in a Kotlin Result, so callers get either the
 * unwrapped payload or a failure and never a thrown exception from these calls. Responses shaped
 * as an ApiResponse envelope go through safeApiCall, login and registration go through
 * safeAuthCall, and bare bodies go through safeCall. The remaining methods repeat the same pattern
 * inline and differ in which body field they unwrap and in debug logging. The only state is the
 * API reference fetched once at construction, and no method depends on another having run first.
 */
package net.lanmebex.armic.repository

import android.util.Log
import net.lanmebex.armic.data.ApiResponse
import net.lanmebex.armic.data.Artist
import net.lanmebex.armic.data.AuthData
import net.lanmebex.armic.data.AuthResponse
import net.lanmebex.armic.data.Category
import net.lanmebex.armic.data.Comment
import net.lanmebex.armic.data.CommentRequest
import net.lanmebex.armic.data.LoginRequest
import net.lanmebex.armic.data.RegisterRequest
import net.lanmebex.armic.data.SliderItem
import net.lanmebex.armic.data.Song
import net.lanmebex.armic.data.User
import net.lanmebex.armic.network.RetrofitInstance
import retrofit2.Response

class MusicRepository {
    /**
     * Read once when the repository is created, so every method uses the same service object from
     * RetrofitInstance.
     */
    private val api = RetrofitInstance.api
    private val TAG = "MusicRepo"

    suspend fun getSliders(): Result<List<SliderItem>> {
        return safeApiCall("اسلایدر") { api.getSliders() }
    }

    suspend fun getSongs(): Result<List<Song>> {
        return try {
            val response = api.getSongs()

            Log.d(TAG, "========== دریافت آهنگ‌ها ==========")
            Log.d(TAG, "کد پاسخ: ${response.code()}")

            if (response.isSuccessful) {
                val body = response.body()
                // Stays null when either the body or its data list is missing, and is logged that
                // way rather than as zero.
                val songCount = body?.data?.size

                Log.d(TAG, "success: ${body?.success}")
                Log.d(TAG, "تعداد آهنگ‌ها: $songCount")

                // Logs the zero-based index, title and mp3 field of each song; the safe calls skip
                // the loop when the body or its list is null.
                body?.data?.forEachIndexed { index, song ->
                    Log.d(TAG, "آهنگ $index: ${song.title} - mp3: ${song.mp3}")
                }

                if (body?.success == true) {
                    // The return inside the elvis exits getSongs directly, so a body with success
                    // true but null data yields a failure instead of a success holding null.
                    Result.success(body.data ?: return Result.failure(Exception("داده null")))
                } else {
                    // A non-null body's own message is used when present; a null body falls back
                    // to a fixed text.
                    Result.failure(Exception(body?.message ?: "خطا"))
                }
            } else {
                Result.failure(Exception("خطا: ${response.code()}"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "استثنا: ${e.localizedMessage}")
            Result.failure(e)
        }
    }

    suspend fun getArtists(): Result<List<Artist>> {
        return safeApiCall("خواننده‌ها") { api.getArtists() }
    }

    suspend fun getArtist(artistId: Int): Result<Artist> {
        return try {
            val response = api.getArtist(artistId)
            if (response.isSuccessful) {
                // The body here is the Artist itself rather than an envelope, so no success flag
                // is checked and any non-null body counts as success.
                response.body()?.let { Result.success(it) }
                    ?: Result.failure(Exception("اطلاعات خواننده یافت نشد"))
            } else {
                Result.failure(Exception("خطا: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getCategories(): Result<List<Category>> {
        return try {
            val response = api.getCategories()
            if (response.isSuccessful) {
                // Only the body's data field is unwrapped, and any success flag the body may carry
                // is never read here.
                response.body()?.let { Result.success(it.data) }
                    ?: Result.failure(Exception("بدنه پاسخ null است"))
            } else {
                Result.failure(Exception("خطا: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getCategorySongs(categoryId: Int): Result<List<Song>> {
        return try {
            val response = api.getCategorySongs(categoryId)
            if (response.isSuccessful) {
                // Unlike the other list calls, this one takes the body's songs field.
                response.body()?.let { Result.success(it.songs) }
                    ?: Result.failure(Exception("بدنه پاسخ null است"))
            } else {
                Result.failure(Exception("خطا: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun search(query: String): Result<List<Song>> {
        return try {
            val response = api.search(query)
            if (response.isSuccessful) {
                response.body()?.let { Result.success(it.data) }
                    ?: Result.failure(Exception("بدنه پاسخ null است"))
            } else {
                Result.failure(Exception("خطا: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    suspend fun getComments(songId: Int): Result<List<Comment>> {
        return try {
            val response = api.getComments(songId)

            Log.d(TAG, "========== نظرات ==========")
            Log.d(TAG, "کد پاسخ: ${response.code()}")

            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    Log.d(TAG, "تعداد نظرات: ${body.data.size}")
                    Result.success(body.data)
                } else {
                    Result.failure(Exception("بدنه پاسخ null است"))
                }
            } else {
                // The raw error text is read only for the log and does not reach the returned
                // failure, which carries just the HTTP code.
                val errorBody = response.errorBody()?.string()
                Log.e(TAG, "خطا: ${response.code()} - $errorBody")
                Result.failure(Exception("خطا: ${response.code()}"))
            }
        } catch (e: Exception) {
            Log.e(TAG, "استثنا: ${e.localizedMessage}")
            Result.failure(e)
        }
    }

    suspend fun register(request: RegisterRequest): Result<AuthData> {
        return safeAuthCall { api.register(request) }
    }

    suspend fun login(request: LoginRequest): Result<AuthData> {
        return safeAuthCall { api.login(request) }
    }

    suspend fun logout(): Result<String> {
        // The envelope's data is a String, so success yields whatever text the server placed in
        // data.
        return safeApiCall("خروج") { api.logout() }
    }

    suspend fun getUser(): Result<User> {
        // Goes through safeCall because the user endpoint returns a bare User rather than an
        // envelope.
        return safeCall { api.getUser() }
    }

    suspend fun postComment(songId: Int, comment: String): Result<Comment> {
        return safeApiCall("ارسال نظر") {
            api.postComment(songId, CommentRequest(comment))
        }
    }

    /**
     * The quality value is forwarded unchanged as a string; callers that omit it get "320".
     */
    suspend fun getDownloadUrl(songId: Int, quality: String = "320"): Result<String> {
        return try {
            val response = api.getDownloadUrl(songId, quality)
            if (response.isSuccessful) {
                // An HTTP 2xx is not enough: the body must also report success true before
                // download_url is read, and a null URL becomes its own failure.
                if (response.body()?.success == true) {
                    response.body()?.download_url?.let { Result.success(it) }
                        ?: Result.failure(Exception("لینک دانلود خالی"))
                } else {
                    Result.failure(Exception("خطا در دانلود"))
                }
            } else {
                Result.failure(Exception("خطا: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Unwraps an ApiResponse envelope; a missing "success" flag or null data becomes a failure.
    private suspend fun <T> safeApiCall(
        name: String,
        block: suspend () -> Response<ApiResponse<T>>
    ): Result<T> {
        return try {
            val response = block()
            if (response.isSuccessful) {
                val body = response.body()
                if (body?.success == true) {
                    // Same early return as in getSongs: it leaves safeApiCall with a failure when
                    // data is null despite success being true.
                    Result.success(body.data ?: return Result.failure(Exception("داده null")))
                } else {
                    Result.failure(Exception(body?.message ?: "خطا"))
                }
            } else {
                // The message is built from the HTTP status alone, so a 404 produces a failure
                // whose text ends in 404.
                Result.failure(Exception("خطا: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Returns the raw body of a successful response.
    private suspend fun <T> safeCall(block: suspend () -> Response<T>): Result<T> {
        return try {
            val response = block()
            // The body is read twice; the non-null assertion depends on the second read returning
            // the same object the first check saw.
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                Result.failure(Exception("خطا: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    // Extracts the AuthData of a successful login or registration.
    private suspend fun safeAuthCall(block: suspend () -> Response<AuthResponse>): Result<AuthData> {
        return try {
            val response = block()
            // A 200 response whose body reports success false lands in the else branch, so its
            // failure message names code 200 even though the HTTP call itself succeeded.
            if (response.isSuccessful && response.body()?.success == true) {
                response.body()?.data?.let { Result.success(it) }
                    ?: Result.failure(Exception("داده خالی"))
            } else {
                Result.failure(Exception("خطا: ${response.code()}"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}

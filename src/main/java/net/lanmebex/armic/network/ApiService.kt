/*
 * Declares the music server's HTTP endpoints as Retrofit suspend functions, which RetrofitInstance
 * turns into a live implementation bound to its base URL and client. Every method returns a
 * Response wrapper, so callers check the status code and body themselves. Requests carry a bearer
 * token only when RetrofitInstance holds one.
 */
package net.lanmebex.armic.network

import net.lanmebex.armic.data.ApiResponse
import net.lanmebex.armic.data.Artist
import net.lanmebex.armic.data.AuthResponse
import net.lanmebex.armic.data.CategoriesResponse
import net.lanmebex.armic.data.CategoryDetailResponse
import net.lanmebex.armic.data.Comment
import net.lanmebex.armic.data.CommentRequest
import net.lanmebex.armic.data.CommentsResponse
import net.lanmebex.armic.data.DownloadResponse
import net.lanmebex.armic.data.LoginRequest
import net.lanmebex.armic.data.RegisterRequest
import net.lanmebex.armic.data.SearchResponse
import net.lanmebex.armic.data.SliderItem
import net.lanmebex.armic.data.Song
import net.lanmebex.armic.data.User

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    @POST("api/register")
    suspend fun register(@Body request: RegisterRequest): Response<AuthResponse>

    @POST("api/login")
    suspend fun login(@Body request: LoginRequest): Response<AuthResponse>

    /**
     * Takes no arguments; which user comes back depends only on the Authorization header that the
     * RetrofitInstance interceptor adds when a token is stored.
     */
    @GET("api/user")
    suspend fun getUser(): Response<User>

    /**
     * Only tells the server; the token held by RetrofitInstance stays until clearToken is called.
     */
    @POST("api/logout")
    suspend fun logout(): Response<ApiResponse<String>>

    @GET("api/slider")
    suspend fun getSliders(): Response<ApiResponse<List<SliderItem>>>

    @GET("api/category/{id}")
    suspend fun getCategorySongs(
        @Path("id") categoryId: Int
    ): Response<CategoryDetailResponse>

    @GET("api/artist/{id}")
    suspend fun getArtist(
        @Path("id") artistId: Int
    ): Response<Artist>

    /**
     * Retrofit URL-encodes the text into the q query parameter.
     */
    @GET("api/search")
    suspend fun search(
        @Query("q") query: String
    ): Response<SearchResponse>

    /**
     * The default only fills in for Kotlin callers that omit quality, so getDownloadUrl(7)
     * requests api/download/7/320.
     */
    @GET("api/download/{id}/{quality}")
    suspend fun getDownloadUrl(
        @Path("id") songId: Int,
        @Path("quality") quality: String = "320"
    ): Response<DownloadResponse>

    @GET("api/song/{id}/comments")
    suspend fun getComments(
        @Path("id") songId: Int
    ): Response<CommentsResponse>

    @POST("api/song/comment/{id}")
    suspend fun postComment(
        @Path("id") songId: Int,
        @Body request: CommentRequest
    ): Response<ApiResponse<Comment>>

    @GET("api/categories")
    suspend fun getCategories(): Response<CategoriesResponse>

    @GET("api/songs")
    suspend fun getSongs(): Response<ApiResponse<List<Song>>>

    @GET("api/artists")
    suspend fun getArtists(): Response<ApiResponse<List<Artist>>>
}

package net.lanmebex.armic.network

import android.util.Log

import java.util.concurrent.TimeUnit

import okhttp3.ConnectionSpec
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One client for the whole process. The token lives only in memory, so after a process restart
 * setToken must run again before authenticated calls work.
 */
object RetrofitInstance {
    // The system property armic.api.url points the client at another server (the stand-in on
    // this machine in runs and tests); it is read once, when the object loads.
    private val BASE_URL = System.getProperty("armic.api.url") ?: "https://music-api.example/"
    private const val TAG = "Retrofit"

    // ذخیره توکن
    private var storedToken: String? = null

    fun setToken(newToken: String) {
        storedToken = newToken
        Log.d(TAG, "✅ توکن تنظیم شد")
    }

    fun clearToken() {
        storedToken = null
        Log.d(TAG, "❌ توکن پاک شد")
    }

    fun getToken(): String? = storedToken

    /**
     * Reads the token on every request, so setToken and clearToken apply to the next call without
     * rebuilding the client. Null or empty sends the request unchanged.
     */
    private val authInterceptor = Interceptor { chain ->
        val request = chain.request()
        // این نتیجه فراخوانی را در یک متغیر دائمی (val) ذخیره می‌کنیم
        // تا فقط یک بار برای هر درخواست بررسی شود.
        val tokenToSend = getToken()

        Log.d(TAG, "🌐 درخواست به: ${request.url}")
        Log.d(TAG, "🔑 توکن: ${if (!tokenToSend.isNullOrEmpty()) "✅" else "❌ خالی"}")

        val newRequest = if (!tokenToSend.isNullOrEmpty()) {
            request.newBuilder()
                .header("Authorization", "Bearer $tokenToSend")
                .header("Accept", "application/json")
                .build()
        } else {
            request
        }

        chain.proceed(newRequest)
    }

    /**
     * Built on first access to api. Each of connect, read and write has its own 30 second limit.
     */
    private val client: OkHttpClient by lazy {
        // برای دیباگ، لاگ را فعال نگه می‌داریم، اما اطمینان از لاگ نشدن توکن
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            setLevel(HttpLoggingInterceptor.Level.HEADERS)
            redactHeader("Authorization")
        }

        // Auth runs before logging, so the logged request already carries Authorization, which
        // redactHeader masks.
        OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .addInterceptor(loggingInterceptor)
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .connectionSpecs(
                listOf(
                    ConnectionSpec.MODERN_TLS,
                    ConnectionSpec.COMPATIBLE_TLS,
                    ConnectionSpec.CLEARTEXT
                )
            )
            .build()
    }

    val api: ApiService by lazy {
        // Retrofit requires the base URL to end with "/", and the endpoint paths have no leading
        // slash, so they resolve beneath it.
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}

package net.lanmebex.armic.utils

import android.content.Context

/**
 * Keeps the session token and the user's name in SharedPreferences, so a stored session survives
 * a restart of the app.
 */
class TokenManager(context: Context) {
    private val prefs = context.getSharedPreferences("auth", Context.MODE_PRIVATE)

    fun getToken(): String? = prefs.getString(KEY_TOKEN, null)

    fun getUserName(): String? = prefs.getString(KEY_USER_NAME, null)

    fun saveToken(token: String, userName: String) {
        prefs.edit().putString(KEY_TOKEN, token).putString(KEY_USER_NAME, userName).apply()
    }

    fun clearToken() {
        prefs.edit().remove(KEY_TOKEN).remove(KEY_USER_NAME).apply()
    }

    private companion object {
        const val KEY_TOKEN = "token"
        const val KEY_USER_NAME = "user_name"
    }
}

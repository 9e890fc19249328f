package net.lanmebex.armic.data

/**
 * Body of the login call: the user's email and password as typed.
 */
data class LoginRequest(
    val email: String,
    val password: String
)

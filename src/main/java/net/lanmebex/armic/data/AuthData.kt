/*
 * Pairs a user with its token string; neither may be null.
 */
package net.lanmebex.armic.data

data class AuthData(
    val user: User,
    val token: String
)

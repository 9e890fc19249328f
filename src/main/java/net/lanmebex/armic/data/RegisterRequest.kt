/*
 * Carries name, email, password and password_confirmation, all as plain non-null strings.
 */
package net.lanmebex.armic.data

data class RegisterRequest(
    val name: String,
    val email: String,
    val password: String,
    val password_confirmation: String
)

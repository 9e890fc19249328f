/*
 * Holds a user's id, name and email, with no password field.
 */
package net.lanmebex.armic.data

data class User(
    val id: Int,
    val name: String,
    val email: String
)

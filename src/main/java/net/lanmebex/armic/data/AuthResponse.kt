/*
 * Reply with a required success flag and non-null AuthData, unlike the all-nullable ApiResponse.
 */
package net.lanmebex.armic.data

data class AuthResponse(
    val success: Boolean,
    val data: AuthData
)

/*
 * Generic envelope whose success flag, payload and message may each be null.
 */
package net.lanmebex.armic.data

data class ApiResponse<T>(
    val success: Boolean? = null,
    val data: T? = null,
    val message: String? = null
)

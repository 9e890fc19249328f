/*
 * Pairs a success flag with a download_url string for one download result.
 */
package net.lanmebex.armic.data

data class DownloadResponse(
    val success: Boolean,
    val download_url: String
)

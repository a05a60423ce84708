/*
 * Describes one call for VersionReporter.sendPost, which ClientInfoRequest then reads for its
 * method, URL, body and headers.
 */
package app.backend.request

import com.epson.port.backend.data.BackendData

internal data class RequestSource(
    val accessToken: String,
    val user: BackendData.User,
    val requestBody: String,
    val method: Int,
    val url: String,
    val apiVersion: Int = 1
)

/*
 * Bundles an access token, a user and a URL, with the first two exposed as plain Java fields.
 */
package app.backend.request

import com.epson.port.backend.data.BackendData

internal class TokenRequestData(
    @JvmField
    val accessToken: String,
    @JvmField
    val user: BackendData.User,
    val url: String
)

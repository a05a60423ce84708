package app.backend.request

import com.epson.port.backend.data.BackendData

/**
 * Access token, user and target url for one request.
 */
internal class TokenRequestData(
    val accessToken: String,
    val user: BackendData.User,
    val url: String
)

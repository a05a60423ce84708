/*
 * Handles a token endpoint response by parsing it into a Token and decoding the middle segment of
 * its id token as a JwsPayload. The payload's issuer, audience and expiry are checked against the
 * account client's config. If all three pass, the flow continues with either a registration-state
 * request or a user request, depending on region. If any check fails, InvalidResponse goes to the
 * callback instead.
 */
package app.auth

import android.util.Base64
import app.backend.request.AccountClient
import app.backend.request.AuthError
import app.backend.request.TokenFlowHandler
import app.backend.request.TokenUserCallback
import app.backend.request.BooleanResultHandler
import app.backend.request.AppStrings
import com.android.volley.Response.Listener
import com.google.gson.Gson
import app.galrevo.ActionCallback
import com.epson.port.backend.data.BackendData.JwsPayload
import com.epson.port.backend.data.BackendData.Token
import com.epson.port.backend.data.BackendData.User

class TokenResponseHandler(
    val authClient: AccountClient,
    val callback: ActionCallback,
    val config: TokenUserCallback
): Listener<String> {

    override fun onResponse(s: String) {
        val token = Gson().fromJson(s, Token::class.java)
        // Splitting the id token on dots and taking element 1 selects the payload segment, which
        // is decoded as URL-safe Base64 without padding; a token with no dot throws here.
        val payload = Gson().fromJson(
            String(
                Base64.decode(
                    token.idToken.split("."
                    ).toTypedArray()[1],
                    Base64.URL_SAFE or Base64.NO_PADDING),
                Charsets.UTF_8),
            JwsPayload::class.java
        )

        val result: AuthError? = if (payload.iss != authClient.config.host) {
            AuthError.InvalidResponse
        } else if (payload.aud != authClient.config.clientId) {
            AuthError.InvalidResponse
        } else if (payload.exp <= (System.currentTimeMillis() / 1000)) {
            AuthError.InvalidResponse
        } else {
            null
        }

        if (result == null) {
            if ( AppStrings.isWorldWideRegion ) {
                val user = User(payload.userId, payload.language ?: "", payload.country, payload.email)
                authClient
                    .fetchRegistrationState(token, user.id, BooleanResultHandler(config, token, user, callback, 0), callback)
            } else {
                // The user id is the part of sub after its first colon; a sub without a colon
                // throws an index exception.
                authClient.fetchUser(
                    token.accessToken, payload.sub.split(":").toTypedArray()[1], TokenFlowHandler(authClient, token, callback, config, 1), callback)
            }
        } else {
            callback.invoke(result)
        }
    }
}

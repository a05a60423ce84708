/*
 * Turns a failed Volley request into an AuthError for onError. Mode 0 sorts failures by status
 * range only. Other modes also read a token-endpoint error body, so a rejected grant can be told
 * apart from other client errors. In both modes a failure with no HTTP response becomes
 * NoNetworkConnection.
 */
package app.backend.request

import com.android.volley.Response.ErrorListener
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.google.gson.JsonParseException
import app.galrevo.ActionCallback
import com.epson.port.backend.data.BackendData

class ResponseCallback2(
    val onError: ActionCallback,
    val owner: AccountClient,
    val mode: Int
) : ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        when (mode) {
            0 -> {
                if (error.networkResponse != null) {
                    when (error.networkResponse.statusCode) {
                        in 400..499 -> {
                            onError.invoke(AuthError.InvalidRequest)
                        }

                        in 500..599 -> {
                            onError.invoke(AuthError.ServerError)
                        }

                        else -> {
                            // Statuses outside 400 to 599, such as 302, are treated as an
                            // unexpected response.
                            onError.invoke(AuthError.InvalidResponse)
                        }
                    }
                } else {
                    onError.invoke(AuthError.NoNetworkConnection)
                }
            }

            else -> {
                if (error.networkResponse != null) {
                    // Token endpoint errors carry an error code in the JSON body
                    val errJson = try {
                        Gson().fromJson<BackendData.TokenEndpointError?>(
                            String(error.networkResponse.data, Charsets.UTF_8),
                            BackendData.TokenEndpointError::class.java
                        )
                    } catch (e: JsonParseException) {
                        null
                    }
                    when (error.networkResponse.statusCode) {
                        in 400..499 -> {
                            // Only a 4xx whose error field equals invalid_grant becomes
                            // InvalidAuthenticationCode. An empty body parses to null and ends up
                            // as InvalidRequest.
                            if (errJson?.error == "invalid_grant") {
                                onError.invoke(AuthError.InvalidAuthenticationCode)
                            } else {
                                onError.invoke(AuthError.InvalidRequest)
                            }
                        }

                        in 500..599 -> {
                            onError.invoke(AuthError.ServerError)
                        }

                        else -> {
                            onError.invoke(AuthError.InvalidResponse)
                        }
                    }
                } else {
                    onError.invoke(AuthError.NoNetworkConnection)
                }
            }
        }
    }
}

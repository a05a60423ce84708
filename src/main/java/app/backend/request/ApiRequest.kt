/*
 * Wraps a Volley string request whose headers and form fields depend on mode. Modes 0 and 1
 * exchange an authorization code or refresh a token with HTTP Basic client credentials, and other
 * modes send the token as a Bearer header. Volley writes getParams into a body only for methods
 * that carry one, so the constructor's choice of method decides whether the form fields are sent.
 * Config values and codeVerifier are read from the owning AccountClient when Volley asks for them,
 * not when the request is built.
 */
package app.backend.request

import android.util.Base64
import com.android.volley.Response.ErrorListener
import com.android.volley.Response.Listener
import com.android.volley.toolbox.StringRequest

class ApiRequest : StringRequest {

    val mode: Int
    val client: AccountClient
    /**
     * In mode 0 this holds the authorization code and in mode 1 the refresh token. Only the other
     * modes send it as a Bearer token.
     */
    val accessToken: String

    constructor(
        client: AccountClient,
        accessToken: String,
        url: String,
        listener: Listener<String>,
        errorListener: ErrorListener?,
        mode: Int
    ) : super(1, url, listener, errorListener) {
        this.mode = mode
        this.client = client
        this.accessToken = accessToken
    }

    constructor(
        client: AccountClient,
        accessToken: String,
        url: String,
        listener: Listener<String>,
        errorListener: ErrorListener?,
        mode: Int,
        flag: Boolean
    ) : super(0, url, listener, errorListener) {
        this.mode = mode
        this.client = client
        this.accessToken = accessToken
    }

    override fun getHeaders(): Map<String?, String?> {
        return when (this.mode) {
            0 -> {
                // World-wide regions name worldWideHost here, while the Bearer modes below always
                // use config.host.
                val getHost = if (AppStrings.isWorldWideRegion) {
                    this.client.config.worldWideHost
                } else {
                    this.client.config.host
                }
                hashMapOf(
                    Pair("Authority", getHost),
                    Pair("Accept", "application/json;charset=utf-8"),
                    Pair(
                        "Authorization",
                        "Basic ${
                            Base64.encodeToString(
                                "${this.client.config.clientId}:${this.client.config.clientSecret}".toByteArray(
                                    Charsets.UTF_8
                                ),
                                Base64.NO_WRAP
                            )
                        }"
                    ),
                    Pair("Content-Type", "application/x-www-form-urlencoded"),
                )
            }

            1 -> {
                val getHost = if (AppStrings.isWorldWideRegion) {
                    this.client.config.worldWideHost
                } else {
                    this.client.config.host
                }
                // Same as mode 0, except that the host goes in a Host header instead of Authority.
                hashMapOf(
                    Pair("Host", getHost),
                    Pair("Accept", "application/json;charset=utf-8"),
                    Pair(
                        "Authorization",
                        "Basic ${
                            Base64.encodeToString(
                                "${this.client.config.clientId}:${this.client.config.clientSecret}".toByteArray(
                                    Charsets.UTF_8
                                ),
                                Base64.NO_WRAP
                            )
                        }"
                    ),
                    Pair("Content-Type", "application/x-www-form-urlencoded"),
                )
            }

            2 -> {
                hashMapOf(
                    Pair("Authority", this.client.config.host),
                    Pair("Accept", "application/json;charset=utf-8"),
                    Pair("Authorization", "Bearer ${this.accessToken}"),
                    Pair("Content-Type", "application/json;charset=utf-8"),
                )
            }

            else -> {
                // Any other mode sends only the host and the Bearer token, with no Accept or
                // Content-Type.
                hashMapOf(
                    Pair("Host", this.client.config.host),
                    Pair("Authorization", "Bearer ${this.accessToken}"),
                )
            }
        }
    }

    override fun getParams(): Map<String?, String?>? {
        return when (this.mode) {
            0 -> {
                hashMapOf(
                    Pair("grant_type", "authorization_code"),
                    Pair("code", this.accessToken),
                    Pair("code_verifier", this.client.codeVerifier),
                    Pair("redirect_uri", this.client.config.redirectUri)
                )
            }

            1 -> {
                hashMapOf(
                    Pair("grant_type", "refresh_token"),
                    Pair("refresh_token", this.accessToken)
                )
            }

            else -> {
                // Volley's default returns null, so these modes add no form fields.
                super.getParams()
            }
        }
    }
}

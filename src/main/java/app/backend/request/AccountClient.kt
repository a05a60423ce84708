/*
 * Builds account requests against the configured host and queues them on the client that
 * HttpClientHolder returns. The requests fetch the registration state, the user record and the
 * userinfo claims. Each call pairs a request with a success adapter and an error listener that
 * turns failures into app errors or codes. sha256Base64 reduces a string to a compact URL-safe
 * digest.
 */
package app.backend.request

import android.content.Context
import android.util.Base64
import app.feature.settings.ActionDispatcher
import app.galrevo.ActionCallback
import com.epson.port.backend.data.BackendData
import com.google.gson.Gson
import java.security.MessageDigest

class AccountClient(val context: Context, val config: AuthSettings) {
    val logTag: String = "Log_${AccountClient::class.java.simpleName}"
    var host = ""
    /**
     * Sent as code_verifier by ApiRequest mode 0, so it has to be set before an authorization-code
     * request is queued.
     */
    var codeVerifier = ""

    fun fetchRegistrationState(
        token: BackendData.Token,
        userId: String?,
        callback: Function1<*, *>,
        onError: ActionCallback
    ) {
        val obtain = HttpClientHolder.getInstance(this.context)
        // World-wide regions use the version 2 path with no trailing slash, and other regions use
        // version 1 with one. Both use config.host, and ResponseCallback2 mode 0 maps failures by
        // status range alone.
        val url = if (AppStrings.isWorldWideRegion) {
            "https://${this.config.host}/2/users/$userId/service/registration_state"
        } else {
            "https://${this.config.host}/1/users/$userId/service/registration_state/"
        }
        obtain.enqueue(
            AuthorityRequest(
                this, token, url, ResultCallback(callback as (Boolean?) -> Unit), ResponseCallback2(
                    onError, this, 0
                )
            )
        )
    }

    fun fetchUser(accessToken: String, userId: String?, callback: Function1<*, *>, errorCallback: Function1<*, *>) {
        val obtain = HttpClientHolder.getInstance(this.context)
        // A null userId becomes the text "null" in the path.
        val url = "https://${config.host}/1/users/$userId/"
        // Uses the GET constructor in mode 2, so the access token goes out as a Bearer header.
        obtain.enqueue(
            ApiRequest(
                this, accessToken, url, ResultCallback(
                    this, callback as (BackendData.UserOld) -> Unit
                ), ActionDispatcher(6, errorCallback, this), 2, false
            )
        )
    }

    /**
     * Reads the signed-in user's claims (regions other than world wide); their sub ("user:<id>")
     * names the user that fetchUser loads next.
     */
    fun fetchUserInfo(accessToken: String, callback: ActionCallback, errorCallback: CallbackHandler) {
        val obtain = HttpClientHolder.getInstance(this.context)
        val url = "https://${config.host}/userinfo"
        obtain.enqueue(
            ApiRequest(
                this, accessToken, url, StringSuccessForwarder { body ->
                    TokenFlowHandler(this, accessToken, callback, errorCallback, 2)
                        .invoke(Gson().fromJson(body as String, BackendData.UserInfo::class.java))
                }, ActionDispatcher(6, errorCallback, this), 2, false
            )
        )
    }

    companion object {
        @JvmStatic
        fun sha256Base64(input: String): String {
            return MessageDigest.getInstance("SHA-256")
                .digest(input.toByteArray(Charsets.UTF_8))
                .let {
                    Base64.encodeToString(
                        it,
                        Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING
                    )
                }
        }
    }

}

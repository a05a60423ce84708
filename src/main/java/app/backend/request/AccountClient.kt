package app.backend.request

import android.content.Context
import android.util.Base64
import app.callbacks.Callback
import app.feature.settings.ActionDispatcher
import app.galrevo.ActionCallback
import com.epson.port.backend.data.BackendData
import java.security.MessageDigest

class AccountClient(val context: Context, val config: AuthSettings) {
    val logTag: String = "Log_${AccountClient::class.java.simpleName}"
    var host = ""
    var codeVerifier = ""

    fun fetchRegistrationState(
        token: BackendData.Token,
        userId: String,
        callback: Callback,
        onError: ActionCallback
    ) {
        val obtain = HttpClientHolder.pool.obtain(this.context)
        // The world-wide path uses version 2 with no trailing slash; the other uses version 1 with
        // a trailing slash.
        val url = if (AppStrings.isWorldWideRegion()) {
            "https://${this.config.host}/2/users/$userId/service/registration_state"
        } else {
            "https://${this.config.host}/1/users/$userId/service/registration_state/"
        }
        obtain.enqueue(
            BackendCommand(
                this, token, url, ResultCallback(callback), ResponseCallback2(
                    onError, this, 0
                )
            )
        )
    }

    fun fetchUser(accessToken: String, userId: String, callback: Callback, errorCallback: Callback) {
        val obtain = HttpClientHolder.pool.obtain(this.context)
        val url = "https://${config.host}/1/users/$userId/"
        obtain.enqueue(
            ApiRequest(
                this, accessToken, url, ResultCallback(
                    this, callback
                ), ActionDispatcher(6, errorCallback, this), 2, false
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

/*
 * Starts account login in a Custom Tab with an authorization-code request that carries a PKCE S256
 * code challenge and a random state value. setupViews builds the request from the AccountClient
 * config, stores the verifier and state on the client, then launches the tab. onPause and onResume
 * together notice when the user comes back to this fragment after leaving it. Unless the host is
 * still awaitingLogin, the host then receives FlowState.STATE_FUNCTION_0.
 */
package app.port.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import app.backend.request.AccountClient
import app.backend.request.AppStrings
import app.backend.request.LoginType
import androidx.browser.customtabs.CustomTabsIntent
import app.flow.FlowState
import app.galrevo.BaseActivity2
import com.epson.port.activity.PortActivity
import java.net.URLEncoder
import java.security.SecureRandom
import kotlin.random.asKotlinRandom

class LoginFragment : app.port.fragment.BaseFragment() {

    /**
     * True until the first onPause, so the first onResume after the views are set up does not
     * notify the host; every later resume does.
     */
    var skipLoginCheck = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(2131427463, container, false)
    }

    override fun onPause() {
        super.onPause()
        skipLoginCheck = false
    }

    override fun onResume() {
        super.onResume()
        if (!skipLoginCheck) {
            val activity = this.host
            // When awaitingLogin is true, the flow state is not reported.
            if (activity != null && !(activity as PortActivity).awaitingLogin) {
                (activity as PortActivity).onFlowState(this, FlowState.STATE_FUNCTION_0)
            }
        }
    }

    override fun setupViews() {
        (this.host as BaseActivity2?)?.hideAppBar()
        (this.host as PortActivity?)?.setOverlayVisible(false)
        val hostActivity = this.host
        if (hostActivity != null) {
            val portActivity = hostActivity as PortActivity
            val prompt: LoginType
            val preferences = portActivity.getPreferences(0)
            // The preference defaults to true when absent, which leaves the prompt parameter
            // empty. Once it is false, prompt carries the string form of LoginType.login.
            if (preferences.getBoolean(portActivity.loginPromptKey, true)) {
                prompt = LoginType.unspecified
            } else {
                prompt = LoginType.login
            }
            val client: AccountClient = portActivity.mBackend.repository
            val builder = CustomTabsIntent.Builder()
            builder.setShowTitle(true)
            val tabsIntent = builder.build()
            val context: Context = client.context
            val packageName = context.packageName
            val referrer: Uri = Uri.parse("android-app://$packageName")
            val intent: Intent = tabsIntent.intent
            // Passes this app's package, as an android-app URI, as the referrer of the opened
            // page.
            intent.putExtra("android.intent.extra.REFERRER", referrer)

            // PKCE code verifier and the random state sent with the authorization request
            val secureRandom = SecureRandom()
            val bytes = ByteArray(32)
            secureRandom.nextBytes(bytes)
            // Flags 11 combine Base64.URL_SAFE, NO_WRAP and NO_PADDING. The 32 random bytes
            // therefore become a 43-character verifier with no '=', '+', '/' or line break, which
            // lies within the 43 to 128 characters PKCE allows.
            val codeVerifier = Base64.encodeToString(bytes, 11)
            client.codeVerifier = codeVerifier
            val allowedChars = ('A'..'Z') + ('a'..'z') + ('0'..'9')
            val random = secureRandom.asKotlinRandom()
            // Draws 32 characters from the 62 letters and digits using the same SecureRandom, so
            // the state needs no URL encoding.
            val randomChars = (1..32).map {
                allowedChars.random(random)
            }
            val state = randomChars.joinToString("")
            // The state is kept in client.host alongside the verifier stored above.
            client.host = state

            val config = client.config
            // The worldwide region uses the /authorize endpoint with audience=user. Other regions
            // use /account/login/ with preset_email_address=false. Both send the challenge that
            // sha256Base64 derives from the verifier, with method S256.
            if (AppStrings.isWorldWideRegion) {
                val authorizeUrl = "https://${config.domain}/authorize?client_id=${config.clientId}&scope=${config.scope}&response_type=code&redirect_uri=${URLEncoder.encode(config.redirectUri, "UTF-8")}&audience=user&state=${state}&prompt=${if (prompt == LoginType.unspecified) "" else prompt}&code_challenge=${AccountClient.sha256Base64(codeVerifier)}&code_challenge_method=S256"
                intent.setData(Uri.parse(authorizeUrl))
            } else {
                val loginUrl = "https://${config.domain}/account/login/?response_type=code&preset_email_address=false&client_id=${config.clientId}&redirect_uri=${URLEncoder.encode(config.redirectUri, "UTF-8")}&state=${state}&prompt=${if (prompt == LoginType.unspecified) "" else prompt}&code_challenge=${AccountClient.sha256Base64(codeVerifier)}&code_challenge_method=S256"
                intent.setData(Uri.parse(loginUrl))
            }

            // The tab is launched with the client's context rather than the fragment's host, using
            // the animation bundle from the built CustomTabsIntent.
            ContextCompat.startActivity(context, intent, tabsIntent.startAnimationBundle)
        }
    }
}

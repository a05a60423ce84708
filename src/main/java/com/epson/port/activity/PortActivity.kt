/*
 * Hosts the port login flow. onCreate picks a launch mode from intent extras, then either shows
 * the locale or info fragment or finishes at once with result -1, the value of RESULT_OK.
 * onNewIntent handles the redirect deep link: it checks the redirect URI, state and error
 * parameters, then queues a token request for the returned code. mBackend is set in onCreate and
 * used by every later method; its busy flag keeps a second redirect from starting another
 * exchange. Fragments move the flow forward through onFlowState and fetchCountries.
 */
package com.epson.port.activity

import app.callback.DispatchCallback


import app.galrevo.ActionCallback
import app.galrevo.BaseActivity2
import app.galrevo.CallbackObserver
import app.galrevo.LaunchMode
import app.galrevo.PortCallback

import app.backend.request.AccountViewModel
import app.backend.request.ApiRequest
import app.backend.request.AppStrings
import app.backend.request.AuthError
import app.backend.request.HttpClientHolder
import app.backend.request.JsonRequest
import app.backend.request.ResponseCallback2
import app.backend.request.TokenUserCallback

import app.auth.TokenResponseHandler

import app.core.BackendHolder

import app.port.fragment.InfoFragment
import app.port.fragment.LocaleFragment
import app.port.fragment.LoginFragment

import app.flow.FlowState

import com.epson.munsellapplicationkit.popup.ColorDatabaseHelper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner

import java.util.Objects

class PortActivity : BaseActivity2() {

    /**
     * lateinit, so any read before onCreate assigns it throws.
     */
    lateinit var mBackend: AccountViewModel
    /**
     * Set by onNewIntent for a matching VIEW link; setOverlayVisible(true) consumes it once,
     * skipping the overlay and resetting it to false.
     */
    var fromDeepLink: Boolean = false
    /**
     * Set true by any new intent that has an action; cleared when the login fragment is shown.
     */
    var awaitingLogin: Boolean = false
    val loginPromptKey = "show_login_prompt"

    /**
     * Builds the URL from the base URL and the saved locale, so "ja" gives
     * ".../salescompany-countries/ja" and no saved locale gives a trailing slash. Success is
     * routed to an ActionCallback carrying the caller fragment, and errors go to PortCallback mode
     * 3.
     */
    fun fetchCountries(function: Fragment) {
        val viewModelObj: AccountViewModel = this@PortActivity.mBackend
        val actionCallback = ActionCallback(0, this@PortActivity, function)
        val callbackObserverCallback = PortCallback(this@PortActivity, 3)
        val repository = viewModelObj.repository
        val languagePrefs = BackendHolder.appContext.getSharedPreferences("port_app_configuration", Context.MODE_PRIVATE)
        var savedLanguage = ""
        if (languagePrefs != null) {
            // getString falls back to "" when the key is absent.
            savedLanguage = languagePrefs.getString("KEY_SELECTED_LOCALE", "")!!
        }
        val url = repository.config.baseUrl + "/salescompany-countries/" + savedLanguage
        val queue = HttpClientHolder.getInstance(repository.context)
        val onSuccess = DispatchCallback(10, actionCallback, repository)
        val onError = DispatchCallback(callbackObserverCallback, 11)
        queue.enqueue(JsonRequest(0, url, onSuccess, onError))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = ColorDatabaseHelper.obtainViewModel(application as ViewModelStoreOwner, application)
        this.mBackend = viewModel
        // The logout extra is tested first, so it wins over showUI. showUI defaults to true, so an
        // intent with neither extra gives LOGIN, and OTHER needs showUI set to false.
        val launchMode: LaunchMode = when {
            intent.getBooleanExtra("logout", false) -> LaunchMode.LOGOUT
            intent.getBooleanExtra("showUI", true) -> LaunchMode.LOGIN
            else -> LaunchMode.OTHER
        }
        launchMode.toString()

        val callbackObserverCallback = PortCallback(this@PortActivity, 1)
        // Both observers are registered before the branch below, tied to this activity's
        // lifecycle.
        viewModel.loadingLiveData.observe(this@PortActivity, CallbackObserver(callbackObserverCallback))
        val callbackObserverCallback2 = PortCallback(this@PortActivity, 2)
        viewModel.errorLiveData.observe(this@PortActivity, CallbackObserver(callbackObserverCallback2))
        when (launchMode) {
            LaunchMode.LOGIN -> {
                val cur = viewModel.loadingLiveData.value
                // A null loading value counts as false; only a true value finishes at once without
                // showing any fragment.
                if (cur == true) {
                    setResult(-1)
                    finish()
                    return
                }
                val languagePrefs = BackendHolder.appContext.getSharedPreferences("port_app_configuration", Context.MODE_PRIVATE)
                var savedLanguage = ""
                if (languagePrefs != null) {
                    savedLanguage = languagePrefs.getString("KEY_SELECTED_LOCALE", "")!!
                }
                // A locale of "" or only spaces leads to LocaleFragment; any visible character, as
                // in "en", leads to InfoFragment.
                val languageIsValid = savedLanguage.any { !it.isWhitespace() }
                if (languageIsValid) {
                    addFragment(InfoFragment::class.java)
                } else {
                    addFragment(LocaleFragment::class.java)
                }
            }
            LaunchMode.LOGOUT -> {
                // Clears the prompt flag and resets the view model before returning the isLogout
                // result.
                clearLoginPrompt()
                val result = Intent().apply {
                    putExtra("isLogout", true)
                }
                setResult(-1, result)
                finish()
            }
            LaunchMode.OTHER -> {
                setResult(-1)
                finish()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        val intent = intent ?: return
        // A null intent or one without an action returns early and leaves both flags unchanged.
        if (intent.action == null) return
        awaitingLogin = true
        fromDeepLink = intent.action == Intent.ACTION_VIEW && "${intent.data}".startsWith(AppStrings.AppDescription)
        if (fromDeepLink) {
            val viewModel = mBackend
            val uri = Uri.parse("${intent.data}")
            val c = PortCallback(this@PortActivity, 0)
            uri.toString()
            // A redirect that arrives while an exchange is busy is dropped; busy is set before any
            // check below, so each following return leaves it true.
            if (viewModel.busy) return
            viewModel.busy = true
            val client = viewModel.repository
            val callback = TokenUserCallback(viewModel)
            val response = ActionCallback(2, viewModel, c)
            val config = client.config

            // リダイレクトURIとstateを検証し、errorパラメータからエラー種別を決める
            val error: AuthError? = when {
                !uri.toString().startsWith(config.redirectUri) ->
                    Objects.toString(config).let { AuthError.InvalidResponse }
                uri.getQueryParameter("state") != client.host -> {
                    uri.getQueryParameter("state"); AuthError.InvalidResponse
                }
                uri.getQueryParameter("error") != null -> when (uri.getQueryParameter("error")) {
                    "interaction_required" -> AuthError.InteractionRequired
                    "migration_canceled" -> AuthError.MigrationCanceled
                    "invalid_scope" -> AuthError.InvalidRequest
                    "registration_requested" -> AuthError.RegistrationRequested
                    else -> AuthError.InvalidResponse
                }
                else -> null
            }

            // Any error goes to the ActionCallback and no token request is sent.
            if (error != null) {
                response.invoke(error)
                return
            }

            // A redirect that passes every check but has no code still counts as InvalidResponse.
            val code = uri.getQueryParameter("code")
            if (code == null) {
                response.invoke(AuthError.InvalidResponse)
                return
            }

            val queue = HttpClientHolder.getInstance(client.context)
            // The region flag picks both the host and the path, since the two endpoints differ in
            // each.
            val urlString = if (AppStrings.isWorldWideRegion) {
                "https://${config.worldWideHost}/oauth/token/"
            } else {
                "https://${config.regionalHost}/oauth2/auth/token/"
            }

            val handler = TokenResponseHandler(client, response, callback)
            val responseCallback = ResponseCallback2(response, client, 1)
            // The code, the chosen endpoint, the token handler with TokenUserCallback, and
            // ResponseCallback2 mode 1 all travel with the queued request.
            queue.enqueue(ApiRequest(client, code, urlString, handler, responseCallback, 0))
        }
    }

    fun clearLoginPrompt() {
        // Writes to this activity's private preferences; apply() saves in the background.
        getPreferences(MODE_PRIVATE)
            .edit()
            .putBoolean(loginPromptKey, false)
            .apply()
        mBackend.reset(true)
    }

    fun onFlowState(f: Fragment, state: FlowState) {
        // Only these two states change the screen; any other state is ignored.
        if (state == FlowState.STATE_FUNCTION_0) {
            replaceFragment(InfoFragment::class.java)
        } else if (state == FlowState.STATE_LOGIN_EXECUTE) {
            // Cleared before the swap, so the login fragment starts with no pending-login mark.
            awaitingLogin = false
            replaceFragment(LoginFragment::class.java)
        }
    }

    fun setOverlayVisible(visible: Boolean) {
        // The binding data must be a DrawerLayout, or this cast throws.
        val drawerLayout = binding.data as DrawerLayout
        if (visible) {
            // After a deep link the first show request leaves the overlay as it is and only resets
            // the flag.
            if (!fromDeepLink) {
                val overlay = drawerLayout.findViewById<FrameLayout>(2131231240)
                overlay?.visibility = View.VISIBLE
                hideAppBar()
            }
            fromDeepLink = false
        } else {
            // Hiding always sets the overlay to INVISIBLE, whatever fromDeepLink holds, and also
            // calls hideAppBar.
            val overlay = drawerLayout.findViewById<FrameLayout>(2131231240)
            overlay?.visibility = View.INVISIBLE
            hideAppBar()
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}

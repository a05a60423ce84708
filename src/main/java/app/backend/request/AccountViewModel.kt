package app.backend.request

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.B_2
import androidx.lifecycle.e_2
import androidx.lifecycle.t_2
import com.epson.port.backend.data.BackendData
import app.callback.DispatchCallback
import app.network.NetworkMonitor

class AccountViewModel(
    application: Application,
    authConfig: AuthConfig,
    apiConfig: ApiConfig,
    httpClientHolder: HttpClientHolder
) : AndroidViewModel(application), e_2 {

    var repository: AccountClient
    var service: ContextHolder
    private var api: VersionReporter
    val handler = Handler(Looper.getMainLooper())
    val refreshRunnable = TokenRefreshTask(this, 0)
    private val networkMonitor: NetworkMonitor
    /**
     * This starts 3,300,000 ms (55 minutes) back, so the first scheduleRefresh waits 0 ms.
     */
    var lastRefreshTime: Long = SystemClock.elapsedRealtime() - 3300000L
    private var busy = false
    private var resumed = false
    var accessToken = ""
        private set
    val userLiveData = B_2<BackendData.User>()
    var groupId = ""
    val loadingLiveData: B_2<Boolean?> = B_2<Boolean?>(null)
    var gatherServerUrl: String = ""
    val userCodeLiveData = B_2("")
    val errorLiveData = B_2<BackendError>()
    var mobileAgreement: BackendData.MobileAgreement = BackendData.MobileAgreement(false, false, false)
    val confirmationLiveData = B_2<BackendData.ProductionFlowConfirmation>()

    init {
        "Log_" + AccountViewModel::class.java.simpleName
        repository = AccountClient(application, authConfig)
        service = ContextHolder(application, apiConfig)
        api = VersionReporter(application, httpClientHolder)

        networkMonitor = NetworkMonitor(application.applicationContext)

        val prefs = getApplication<Application>().getSharedPreferences("PORT_PREV_AUTHORITY_VERSION", 0)
        // This runs once per install: a stored version below 1 clears the refresh token, then
        // version 1 is recorded.
        if (prefs.getInt("PORT_PREV_AUTHORITY_VERSION", 0) < 1) {
            saveRefreshToken("")
            getApplication<Application>().getSharedPreferences("PORT_PREV_AUTHORITY_VERSION", 0)
                .edit()
                .putInt("PORT_PREV_AUTHORITY_VERSION", 1)
                .apply()
        }

        Handler(Looper.getMainLooper()).post(TokenRefreshTask(this, 1))

        // Network availability changes go to CallbackHandler kind 4, which schedules or cancels
        // the refresh.
        networkMonitor.listener = CallbackHandler(this, 4)

        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .build()

        val connectivityManager = networkMonitor.connectivityManager as ConnectivityManager
        connectivityManager.registerNetworkCallback(request, networkMonitor.networkCallback as NetworkChangeCallback)
    }

    /**
     * A refresh is only scheduled while resumed is true.
     */
    override fun a(owner: t_2) {
        resumed = true
        scheduleRefresh()
    }

    /**
     * Clearing resumed and removing the runnable stops refreshes until a is called again.
     */
    override fun c(owner: t_2) {
        resumed = false
        handler.removeCallbacks(refreshRunnable)
    }

    val refreshToken: String
        get() {
            val masterKeyAlias = x0.e_2.a(x0.e_2.a)
            val app = getApplication<Application>()
            val prefs = x0.d_2.a(masterKeyAlias, app, x0.b_2.AES256_SIV, x0.c_2.AES256_GCM)
            // This reads the store that saveRefreshToken writes. The result is an empty string
            // when nothing is saved.
            return prefs.getString("RefreshToken", "")!!
        }

    val isMobileAgreementIncomplete: Boolean
        get() = (!mobileAgreement.privacyStatementCheckedFlag
                || !mobileAgreement.termsOfUseCheckedFlag
                || (AppStrings.isZhRegion && !mobileAgreement.dataTransferOverseasCheckedFlag))

    /**
     * Only clearSession wipes the stored refresh token. A pending refresh is always cancelled.
     */
    fun reset(clearSession: Boolean) {
        loadingLiveData.i(java.lang.Boolean.FALSE)
        if (clearSession) {
            saveRefreshToken("")
        }
        accessToken = ""
        gatherServerUrl = ""
        userCodeLiveData.i("")
        groupId = ""
        handler.removeCallbacks(refreshRunnable)
    }

    fun onError(error: BackendError) {
        error.toString()
        errorLiveData.i(error)
        // Ordinals 3 and 7 also clear the stored refresh token. Reordering BackendError entries
        // changes which errors do this.
        when (error.ordinal) {
            3 -> reset(true)
            7 -> reset(true)
            else -> reset(false)
        }
        busy = false
        loadingLiveData.i(java.lang.Boolean.FALSE)
    }

    fun storeSession(token: BackendData.Token, user: BackendData.User) {
        userLiveData.i(user)
        accessToken = token.accessToken
        saveRefreshToken(token.refreshToken)
        if (errorLiveData.d() != null) {
            errorLiveData.i(null)
        }

        // CallbackHandler kind 0 sets loading to TRUE after users/me answers, so later sessions
        // skip this request.
        if (loadingLiveData.d() != java.lang.Boolean.TRUE) {
            val revisedUser = if (AppStrings.isWorldWideRegion) {
                user
            } else {
                userLiveData.d() as BackendData.User
            }
            HttpClientHolder.pool.getInstance(service.context).enqueue(
                TokenAuthorizedRequest(
                    service.callback.name + "/users/me",
                    UsersMeResponseHandler(CallbackHandler(this, 0)),
                    ErrorCallbackHandler(CallbackHandler(this, 1)),
                    token.accessToken,
                    revisedUser,
                )
            )
        }

        service.fetchProductionConfirmation(
            accessToken,
            userLiveData.d() as BackendData.User,
            CallbackHandler(this, 2),
            DispatchCallback(3),
        )
        // Resetting this puts the next refresh a full 55 minutes away.
        lastRefreshTime = SystemClock.elapsedRealtime()
        scheduleRefresh()
        busy = false
    }

    fun saveRefreshToken(token: String?) {
        val masterKeyAlias = x0.e_2.a(x0.e_2.a)
        val app = getApplication<Application>()
        val prefs = x0.d_2.a(masterKeyAlias, app, x0.b_2.AES256_SIV, x0.c_2.AES256_GCM)
        val editor = prefs.edit() as x0.a_2
        editor.putString("RefreshToken", token)
        editor.apply()
    }

    fun scheduleRefresh() {
        val isScheduled = handler.hasCallbacks(refreshRunnable)
        val isNetworkAvailable = networkMonitor.isConnected()
        // A refresh is scheduled only if none is queued, the network is up, resumed is true and a
        // token is stored.
        if (!isScheduled && isNetworkAvailable && resumed && refreshToken != "") {
            // Example: with the last refresh 20 minutes ago, the delay is 3,300,000 − 1,200,000 =
            // 2,100,000 ms. A value past 55 minutes is clamped to 0.
            val delay = Math.max(
                3300000L - (SystemClock.elapsedRealtime() - lastRefreshTime),
                0L
            )
            handler.postDelayed(refreshRunnable, delay)
        } else {
            refreshToken
        }
    }
}

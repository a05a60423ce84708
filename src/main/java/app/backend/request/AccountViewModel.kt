/*
 * Keeps the signed-in session: an in-memory access token, a refresh token in encrypted
 * preferences, and LiveData for the user, user code, loading state, errors and production-flow
 * confirmation. A new token reaches storeSession, which saves it, asks for the user record and the
 * confirmation, and schedules the next refresh on the main-thread handler. scheduleRefresh posts
 * refreshRunnable only while the owner is resumed, the network is up and a refresh token is
 * stored. Pause and network loss remove that runnable. onError and reset tear the state down, and
 * can drop the stored token.
 */
package app.backend.request

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.epson.port.backend.data.BackendData
import app.callback.DispatchCallback
import app.network.NetworkMonitor

class AccountViewModel(
    application: Application,
    authConfig: AuthSettings,
    apiConfig: LibraryVersionInfo,
    httpClientHolder: HttpClientHolder
) : AndroidViewModel(application), DefaultLifecycleObserver {

    var repository: AccountClient
    var service: ContextHolder
    internal var api: VersionReporter

    /** The production-flow side (agent key, charts, target colours, QR samples) of [service]. */
    val flowApi: ContextHolder get() = service

    /** The palette side of the backend: requests that carry the app version, see [api]. */
    internal val paletteApi: VersionReporter get() = api
    val handler = Handler(Looper.getMainLooper())
    /**
     * The one runnable instance that hasCallbacks and removeCallbacks track; a fresh instance per
     * call would slip past the already-queued check in scheduleRefresh.
     */
    val refreshRunnable = TokenRefreshTask(this, 0)
    private val networkMonitor: NetworkMonitor
    /**
     * Back-dated by 3300000 ms (55 minutes), the interval scheduleRefresh waits, so the first
     * scheduled refresh gets a delay of 0.
     */
    var lastRefreshTime: Long = SystemClock.elapsedRealtime() - 3300000L
    @JvmField
    var busy = false
    /**
     * Set only by the lifecycle callbacks; until onResume runs, scheduleRefresh posts nothing.
     */
    private var resumed = false
    var accessToken = ""
        private set
    val userLiveData = MutableLiveData<BackendData.User>()

    /** The signed-in user as the port requests read it ([userLiveData]). */
    val user: androidx.lifecycle.LiveData<BackendData.User> get() = userLiveData

    /** The user code from the agent key as the upload reads it ([userCodeLiveData]). */
    val userCode: androidx.lifecycle.LiveData<String> get() = userCodeLiveData
    var groupId = ""
    /**
     * Three states: null before any users/me reply, true after one succeeds, false after reset or
     * an error.
     */
    val loadingLiveData: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(null)
    var gatherServerUrl: String = ""
    val userCodeLiveData = MutableLiveData("")
    val errorLiveData = MutableLiveData<AuthError>()
    var mobileAgreement: BackendData.MobileAgreement = BackendData.MobileAgreement(false, false, false)
    val confirmationLiveData = MutableLiveData<BackendData.ProductionFlowConfirmation>()

    init {
        "Log_" + AccountViewModel::class.java.simpleName
        repository = AccountClient(application, authConfig)
        service = ContextHolder(application, apiConfig)
        api = VersionReporter(application, httpClientHolder)

        networkMonitor = NetworkMonitor(application.applicationContext)

        // One-time step: a missing int reads as 0, so the first run blanks the stored refresh
        // token and writes 1, and later runs skip it.
        val prefs = getApplication<Application>().getSharedPreferences("PORT_PREV_AUTHORITY_VERSION", 0)
        if (prefs.getInt("PORT_PREV_AUTHORITY_VERSION", 0) < 1) {
            saveRefreshToken("")
            getApplication<Application>().getSharedPreferences("PORT_PREV_AUTHORITY_VERSION", 0)
                .edit()
                .putInt("PORT_PREV_AUTHORITY_VERSION", 1)
                .apply()
        }

        Handler(Looper.getMainLooper()).post(TokenRefreshTask(this, 1))

        // Connectivity changes reach CallbackHandler kind 4: true schedules a refresh, false drops
        // the queued one.
        networkMonitor.listener = CallbackHandler(this, 4)

        // The callback fires only for networks that offer internet access and have passed
        // validation.
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            .build()

        val connectivityManager = networkMonitor.connectivityManager as ConnectivityManager
        connectivityManager.registerNetworkCallback(request, networkMonitor.networkCallback as NetworkChangeCallback)
    }

    override fun onResume(owner: LifecycleOwner) {
        resumed = true
        scheduleRefresh()
    }

    /**
     * Clearing resumed and removing the runnable stops refreshes until onResume is called again.
     */
    override fun onPause(owner: LifecycleOwner) {
        resumed = false
        handler.removeCallbacks(refreshRunnable)
    }

    /**
     * Opens the encrypted preferences on every read, creating the master key on first use; gives
     * "" when no token has been saved.
     */
    val refreshToken: String
        get() {
            val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            val app = getApplication<Application>()
            val prefs = EncryptedSharedPreferences.create(
                "port_secure_configuration", masterKeyAlias, app,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
            return prefs.getString("RefreshToken", "")!!
        }

    /**
     * Example: privacy and terms checked but overseas transfer unchecked gives true only when
     * AppStrings.isZhRegion is set.
     */
    val isMobileAgreementIncomplete: Boolean
        get() = (!mobileAgreement.privacyStatementCheckedFlag
                || !mobileAgreement.termsOfUseCheckedFlag
                || (AppStrings.isZhRegion && !mobileAgreement.dataTransferOverseasCheckedFlag))

    /**
     * Clears the in-memory session and cancels a queued refresh; userLiveData keeps its last user,
     * and the stored refresh token is blanked only when clearSession is true.
     */
    fun reset(clearSession: Boolean) {
        loadingLiveData.setValue(java.lang.Boolean.FALSE)
        if (clearSession) {
            saveRefreshToken("")
        }
        accessToken = ""
        gatherServerUrl = ""
        userCodeLiveData.setValue("")
        groupId = ""
        handler.removeCallbacks(refreshRunnable)
    }

    fun onError(error: AuthError) {
        error.toString()
        errorLiveData.setValue(error)
        // Ordinals 3 and 7 also clear the stored refresh token. Reordering AuthError entries
        // changes which errors do this.
        when (error.ordinal) {
            3 -> reset(true)
            7 -> reset(true)
            else -> reset(false)
        }
        busy = false
        loadingLiveData.setValue(java.lang.Boolean.FALSE)
    }

    /**
     * The user and access token are set first because the users/me request and
     * fetchProductionConfirmation below read them.
     */
    fun storeSession(token: BackendData.Token, user: BackendData.User) {
        userLiveData.setValue(user)
        accessToken = token.accessToken
        saveRefreshToken(token.refreshToken)
        if (errorLiveData.value != null) {
            errorLiveData.setValue(null)
        }

        // users/me is sent only while loading is not true, so after it has succeeded, later
        // refreshes skip it until reset or an error sets loading to false.
        if (loadingLiveData.value != java.lang.Boolean.TRUE) {
            val revisedUser = if (AppStrings.isWorldWideRegion) {
                user
            } else {
                userLiveData.value as BackendData.User
            }
            HttpClientHolder.getInstance(service.context).enqueue(
                TokenAuthorizedRequest(
                    service.callback.name + "/users/me",
                    UsersMeResponseHandler(CallbackHandler(this, 0)),
                    ErrorCallbackHandler(CallbackHandler(this, 1)),
                    token.accessToken,
                    revisedUser,
                )
            )
        }

        // Success goes to CallbackHandler kind 2, which fills confirmationLiveData.
        service.fetchProductionConfirmation(
            accessToken,
            userLiveData.value as BackendData.User,
            CallbackHandler(this, 2),
            DispatchCallback(3),
        )
        // Stamping the time before scheduleRefresh makes the next refresh wait the full 3300000
        // ms.
        lastRefreshTime = SystemClock.elapsedRealtime()
        scheduleRefresh()
        busy = false
    }

    fun saveRefreshToken(token: String?) {
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        val app = getApplication<Application>()
        val prefs = EncryptedSharedPreferences.create(
                "port_secure_configuration", masterKeyAlias, app,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)
        val editor = prefs.edit()
        editor.putString("RefreshToken", token)
        editor.apply()
    }

    /** Whether a refresh token from an earlier sign-in is stored. */
    fun hasLoginSession(): Boolean = refreshToken != ""

    /**
     * Brings the stored session back: immediately refreshes the access token now (dropping a
     * queued refresh), otherwise the refresh is only scheduled.
     */
    fun restoreLoginSession(immediately: Boolean) {
        if (immediately) {
            handler.removeCallbacks(refreshRunnable)
            refreshRunnable.run()
        } else {
            scheduleRefresh()
        }
    }

    /**
     * The delay is the rest of the interval since lastRefreshTime, floored at 0: refreshed 1000000
     * ms ago gives 3300000 - 1000000 = 2300000 ms; refreshed 4000000 ms ago gives 0, so it runs at
     * once.
     */
    fun scheduleRefresh() {
        val isScheduled = handler.hasCallbacks(refreshRunnable)
        val isNetworkAvailable = networkMonitor.isConnected()
        if (!isScheduled && isNetworkAvailable && resumed && refreshToken != "") {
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

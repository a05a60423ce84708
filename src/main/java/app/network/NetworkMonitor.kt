package app.network

import android.content.Context
import android.net.ConnectivityManager
import app.backend.request.NetworkChangeCallback

/**
 * Watches connectivity: the owner registers [networkCallback], and each change reports to
 * [listener] whether a network is connected now.
 */
class NetworkMonitor(context: Context) {
    val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val networkCallback: ConnectivityManager.NetworkCallback = NetworkChangeCallback(this)
    var listener: ((Any) -> Unit)? = null

    @Suppress("DEPRECATION")
    fun isConnected(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true

    companion object {
        @JvmStatic
        fun notifyChanged(monitor: NetworkMonitor) {
            monitor.listener?.invoke(monitor.isConnected())
        }
    }
}

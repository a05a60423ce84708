/*
 * Forwards both network gain and loss to NetworkListener.notifyChanged with the stored listener.
 * Neither the Network nor the direction is passed, so the receiver only learns that connectivity
 * changed.
 */
package app.backend.request

import android.net.ConnectivityManager
import android.net.Network
import app.network.NetworkMonitor as NetworkListener

class NetworkChangeCallback(val listener: NetworkListener) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        NetworkListener.notifyChanged(this.listener)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        NetworkListener.notifyChanged(this.listener)
    }
}

/*
 * Forwards each network callback to the monitor and tags it with the event and the kind it was
 * given; for example, a loss with kind 2 is tagged "lost#2".
 */
package callbacks

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import app.health.NetworkTransportMonitor

/** Feeds the system's network events (internet, non-VPN networks) into [NetworkTransportMonitor]. */
class NetworkStateCallback(private val kind: Int, private val monitor: NetworkTransportMonitor) : ConnectivityManager.NetworkCallback() {
    /**
     * No capabilities are passed here; only onCapabilitiesChanged forwards them.
     */
    override fun onAvailable(network: Network) {
        monitor.onNetworkCapabilities(network, null, "available#$kind")
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        monitor.onNetworkCapabilities(network, networkCapabilities, "capabilities#$kind")
    }

    override fun onLost(network: Network) {
        monitor.onNetworkLost(network, "lost#$kind")
    }
}

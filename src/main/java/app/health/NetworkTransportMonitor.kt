/*
 * Tracks which physical network carries traffic and publishes availability, transport type, the
 * time of the last preferred-network change and the time of the last transport switch as
 * StateFlows. startMonitoring registers a NetworkStateCallback for internet-capable non-VPN
 * networks and seeds availability and type from the active network. onNetworkCapabilities and
 * onNetworkLost keep a capability map per network, and each update recomputes transport and
 * preferred network from it. The primed flag makes the first update after startMonitoring a
 * baseline only. Every access to the shared map locks on the map itself.
 */
package app.health

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.util.Log
import callbacks.NetworkStateCallback
import debounce.Debouncer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class NetworkTransportMonitor(context: Context) {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Starts true, so collectors see the network as available until startMonitoring or the first
     * update says otherwise.
     */
    private val _networkAvailable = MutableStateFlow(true)
    val networkAvailableFlow: StateFlow<Boolean> = _networkAvailable.asStateFlow()

    private val _lastChangeTime = MutableStateFlow(0L)
    val lastChangeTimeFlow: StateFlow<Long> = _lastChangeTime.asStateFlow()

    private val _transportType = MutableStateFlow(NetworkType.OTHER)
    val transportTypeFlow: StateFlow<NetworkType> = _transportType.asStateFlow()

    private val _transportSwitchTime = MutableStateFlow(0L)
    /** Time of the last physical transport switch; switches within 2 s of the previous one are coalesced. */
    val transportSwitchTimeFlow: StateFlow<Long> = _transportSwitchTime.asStateFlow()

    /**
     * lastEventTime holds the time of the last switch that was not coalesced.
     */
    private val switchCoalescer = Debouncer().apply { windowMs = 2_000L }
    /**
     * Latest capabilities per network, written by the callback entry points and read when a
     * transport is resolved.
     */
    private val capabilitiesByNetwork = mutableMapOf<Network, NetworkCapabilities>()

    @Volatile private var lastUpdateMillis = 0L

    /**
     * Keeps internet-capable non-VPN networks and prefers validated ones, falling back to
     * unvalidated ones only when none is validated. Wi-Fi ranks above cellular. Example: validated
     * cellular plus unvalidated Wi-Fi gives CELLULAR, because only the validated list is
     * considered.
     */
    private fun resolveTransport(): NetworkType {
        val caps = synchronized(capabilitiesByNetwork) { capabilitiesByNetwork.values.toList() }
        val internet = caps.filter { it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) }
        val visible = internet.filterNot { it.hasTransport(NetworkCapabilities.TRANSPORT_VPN) }
        val validated = visible.filter { it.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) }
        val preferred = validated.ifEmpty { visible }
        return when {
            preferred.any { it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) } -> NetworkType.WIFI
            preferred.any { it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) } -> NetworkType.CELLULAR
            preferred.isNotEmpty() -> NetworkType.OTHER
            else -> NetworkType.NONE
        }
    }

    private fun logTransportSwitch(from: NetworkType, to: NetworkType, now: Long, source: String) {
        // Coalesced when the last accepted switch was under 2000 ms ago. Example: with switches at
        // 10000 and 11500, the second is coalesced and lastEventTime stays at 10000. A third at
        // 12100 is then 2100 ms later and is published.
        val coalesced = (switchCoalescer.lastEventTime as Long?)?.let { now - it < switchCoalescer.windowMs } ?: false
        if (coalesced) {
            Log.i("NetworkMonitor", "Transport switch ($source) $from -> $to coalesced")
        } else {
            switchCoalescer.lastEventTime = now
            Log.i("NetworkMonitor", "Transport switch ($source): $from -> $to")
            _transportSwitchTime.value = now
        }
    }

    /**
     * Reads live system capabilities without filtering VPN or unvalidated networks. A network the
     * system no longer knows counts as OTHER.
     */
    fun transportOf(network: Network): NetworkType {
        val caps = connectivityManager.getNetworkCapabilities(network) ?: return NetworkType.OTHER
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.CELLULAR
            else -> NetworkType.OTHER
        }
    }

    private val networkCallback = NetworkStateCallback(1, this)

    /** The network that carries the traffic now; a change of it (after the first) is a network change. */
    @Volatile private var preferredNetwork: Network? = null
    /**
     * False until the first update after startMonitoring. While false, no switch is logged and
     * lastChangeTime is not touched.
     */
    @Volatile private var primed = false

    /** A network appeared or its capabilities changed (null: read them from the system). */
    fun onNetworkCapabilities(network: Network, capabilities: NetworkCapabilities?, source: String) {
        // When neither the argument nor the system supplies capabilities, the update is dropped
        // and the map is left unchanged.
        val caps = capabilities ?: connectivityManager.getNetworkCapabilities(network) ?: return
        synchronized(capabilitiesByNetwork) { capabilitiesByNetwork[network] = caps }
        onNetworksChanged(source)
    }

    fun onNetworkLost(network: Network, source: String) {
        synchronized(capabilitiesByNetwork) { capabilitiesByNetwork.remove(network) }
        onNetworksChanged(source)
    }

    private fun onNetworksChanged(source: String) {
        val now = System.currentTimeMillis()
        lastUpdateMillis = now
        val previous = _transportType.value
        val next = resolveTransport()
        // Availability follows the filtered map rather than the system's active network.
        _networkAvailable.value = next != NetworkType.NONE
        if (next != previous) {
            _transportType.value = next
            // Only a change between two real transports counts as a switch; going to or from NONE
            // does not.
            if (primed && previous != NetworkType.NONE && next != NetworkType.NONE) logTransportSwitch(previous, next, now, source)
        }
        // Uses the same filter as resolveTransport but picks a Network: the first Wi-Fi entry,
        // else the first entry in map order, or null when none qualifies.
        val network = synchronized(capabilitiesByNetwork) {
            val visible = capabilitiesByNetwork.filter { (_, caps) ->
                caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && !caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
            }
            val validated = visible.filter { (_, caps) -> caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) }
            val preferred = validated.ifEmpty { visible }
            preferred.entries.firstOrNull { it.value.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) }?.key
                ?: preferred.keys.firstOrNull()
        }
        val changed = network != preferredNetwork
        preferredNetwork = network
        // Losing the only network makes the preferred network null, which counts as a change once
        // primed.
        if (changed && primed) {
            Log.i("NetworkMonitor", "Network change ($source): ${_transportType.value}")
            _lastChangeTime.value = now
        }
        primed = true
    }

    fun startMonitoring() {
        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
            .build()
        try {
            // Clearing the last switch time keeps the first switch after a restart from being
            // coalesced.
            switchCoalescer.lastEventTime = null
            connectivityManager.registerNetworkCallback(request, networkCallback)
            val active = connectivityManager.activeNetwork
            // The first callback sets the baseline network; later changes of it are network changes.
            primed = false
            _networkAvailable.value = active != null
            // The first update compares its resolved type against this seeded value.
            _transportType.value = active?.let { transportOf(it) } ?: NetworkType.NONE
            Log.i("NetworkMonitor", "Network monitoring started, type=${_transportType.value}")
        } catch (e: Exception) {
            // On failure the flows keep their previous values and no callbacks arrive.
            Log.w("NetworkMonitor", "Failed to register network callback", e)
        }
    }
}

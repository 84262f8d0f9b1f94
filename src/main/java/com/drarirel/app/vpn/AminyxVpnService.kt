package com.drarirel.app.vpn

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.util.Log
import app.health.AminyxConfig
import app.health.ConnectionState
import app.health.NetworkChangeCallback
import app.health.PortLookup
import app.health.TunnelSetup
import com.drarirel.app.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap

/**
 * The VPN service of the Aminyx protocol. [ACTION_CONNECT] (with the runner's attempt number in
 * [EXTRA_ATTEMPT]) reads files/aminyx/config.json, opens the TUN interface and starts the Aminyx
 * tunnel on it; [transportReady] follows the tunnel, and a start that fails sets [failedAttempt]
 * to its attempt. The usable networks are tracked in [seen], and the tunnel is told when they
 * change. [ACTION_DISCONNECT] stops the tunnel and the service.
 */
class AminyxVpnService : VpnService() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var sessionJob: Job? = null
    @Volatile private var serverName: String? = null
    @Volatile private var tun: ParcelFileDescriptor? = null
    private var networkCallback: NetworkChangeCallback? = null

    /** The running tunnel, or null. */
    @Volatile
    var tunnel: AminTunnel? = null
        private set

    /** The usable (internet, non-VPN) networks, with the time each was first seen. */
    @JvmField
    val seen: MutableMap<Network, Long> = ConcurrentHashMap()

    override fun onCreate() {
        super.onCreate()
        // The app's stop ends the tunnel: the engine stops its runners, then sets Disconnected.
        scope.launch {
            DrariRelService.connectionState.drop(1).filter { it == ConnectionState.Disconnected }.collect {
                if (tunnel != null) {
                    stopSession()
                    withContext(Dispatchers.Main) {
                        stopForeground(STOP_FOREGROUND_REMOVE)
                        stopSelf()
                    }
                }
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_CONNECT -> {
                serverName = intent.getStringExtra(EXTRA_SERVER_NAME)
                val attempt = intent.getLongExtra(EXTRA_ATTEMPT, 0L)
                startForeground(NOTIFICATION_ID, vpnNotification(this, serverName, null))
                val previous = sessionJob
                sessionJob = scope.launch {
                    previous?.cancelAndJoin()
                    startTunnel(attempt)
                }
            }
            ACTION_DISCONNECT -> scope.launch {
                stopSession()
                withContext(Dispatchers.Main) {
                    stopForeground(STOP_FOREGROUND_REMOVE)
                    stopSelf(startId)
                }
            }
            else -> Log.w(TAG, "Unknown action ${intent?.action}")
        }
        return START_NOT_STICKY
    }

    override fun onRevoke() {
        Log.w(TAG, "VPN permission revoked")
        scope.launch {
            stopSession()
            withContext(Dispatchers.Main) { stopSelf() }
        }
    }

    override fun onDestroy() {
        sessionJob?.cancel()
        stopTunnel()
        scope.cancel()
        super.onDestroy()
    }

    /** Starts the tunnel of files/aminyx/config.json for runner attempt [attempt]. */
    suspend fun startTunnel(attempt: Long) {
        _transportReady.value = false
        stopTunnel()
        try {
            val setup = withContext(Dispatchers.IO) {
                val config = readConfig(File(filesDir, "aminyx/config.json"))
                val pfd = establishTun(config) ?: throw IllegalStateException("VPN interface not established")
                TunnelSetup(config, pfd)
            }
            tun = setup.tun
            val started = AminTunnel(setup.config.server, setup.config.serverPublicKey, setup.tun.fd)
            withContext(Dispatchers.IO) { started.start() }
            tunnel = started
            live = this
            watchNetworks()
            _transportReady.value = true
            Log.i(TAG, "Aminyx tunnel up (attempt $attempt)")
        } catch (e: CancellationException) {
            withContext(NonCancellable) { stopTunnel() }
            throw e
        } catch (e: Exception) {
            Log.e(TAG, "Aminyx tunnel failed (attempt $attempt)", e)
            DrariRelService.appendLog("aminyx: ${e.javaClass.simpleName}: ${e.message}")
            stopTunnel()
            _failedAttempt.value = attempt
        }
    }

    /** Records whether [network] is usable for the tunnel after a change of kind [reason]. */
    fun reconsider(connectivity: ConnectivityManager, network: Network, reason: String) {
        val caps = connectivity.getNetworkCapabilities(network)
        val usable = caps != null &&
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            !caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        val held = if (usable) seen.putIfAbsent(network, System.currentTimeMillis()) != null else seen.remove(network) != null
        Log.i(TAG, "$reason($network) usable=$usable held=$held usable networks=${seen.size}")
        if (usable != held) announce(if (usable) "a network became usable" else "a network in use stopped being usable")
    }

    /** The set of usable networks changed: the tunnel is told, and runs over the networks left. */
    fun announce(reason: String) {
        Log.i(TAG, "Network change: $reason")
        try {
            setUnderlyingNetworks(seen.keys.toTypedArray<Network>().takeIf { it.isNotEmpty() })
        } catch (e: Exception) {
            Log.w(TAG, "setUnderlyingNetworks failed: ${e.message}")
        }
        tunnel?.onNetworkChanged()
    }

    private suspend fun stopSession() {
        val job = sessionJob
        sessionJob = null
        job?.cancelAndJoin()
        withContext(NonCancellable + Dispatchers.IO) { stopTunnel() }
    }

    @Synchronized
    private fun stopTunnel() {
        _transportReady.value = false
        networkCallback?.let { callback ->
            runCatching { getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(callback) }
        }
        networkCallback = null
        seen.clear()
        tunnel?.let {
            Log.i(TAG, "Stopping the Aminyx tunnel")
            it.stop()
        }
        tunnel = null
        if (live === this) live = null
        tun?.let { runCatching { it.close() } }
        tun = null
    }

    private fun watchNetworks() {
        val connectivity = getSystemService(ConnectivityManager::class.java) ?: return
        val callback = NetworkChangeCallback(this, connectivity)
        connectivity.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
            callback,
        )
        networkCallback = callback
    }

    // {server, server_public_key, psk?, credential?, resolver?}; the keys are base64.
    private fun readConfig(file: File): AminyxConfig {
        val json = JSONObject(file.readText())
        val server = json.getString("server")
        fun bytes(key: String): ByteArray? =
            json.optString(key).takeIf { it.isNotEmpty() }?.let { Base64.getDecoder().decode(it.trim()) }
        return AminyxConfig(
            server,
            bytes("server_public_key") ?: throw IllegalArgumentException("config has no server_public_key"),
            bytes("psk"),
            bytes("credential"),
            json.optString("resolver"),
        )
    }

    private fun establishTun(config: AminyxConfig): ParcelFileDescriptor? {
        val builder = Builder()
            .setSession(serverName ?: getString(R.string.app_name))
            .setMtu(TUN_MTU)
            .addAddress(InetAddress.getByName(TUN_ADDRESS), 32)
            .addRoute(InetAddress.getByName("0.0.0.0"), 0)
        // A resolver given as an address (not a local one, which a VPN cannot take) is the tunnel's DNS server.
        val resolver = config.resolver.trim()
        if (resolver.isNotEmpty() && resolver.all { it.isDigit() || it == '.' || it == ':' }) {
            val address = InetAddress.getByName(resolver)
            if (!address.isLoopbackAddress && !address.isAnyLocalAddress) builder.addDnsServer(address)
        }
        // The bypass list's apps go around the tunnel.
        PortLookup.bypassApps(this).forEach { builder.addDisallowedApplication(it) }
        return builder.establish()
    }

    companion object {
        private const val TAG = "AminyxVpnService"
        const val ACTION_CONNECT = "com.drarirel.app.vpn.aminyx.CONNECT"
        const val ACTION_DISCONNECT = "com.drarirel.app.vpn.aminyx.DISCONNECT"
        const val EXTRA_SERVER_NAME = "com.drarirel.app.vpn.extra.SERVER_NAME"
        const val EXTRA_ATTEMPT = "com.drarirel.app.vpn.extra.AMINYX_ATTEMPT"
        private const val NOTIFICATION_ID = 0x414D
        private const val TUN_MTU = 1380
        private const val TUN_ADDRESS = "10.66.0.2"

        private val _transportReady = MutableStateFlow(false)

        /** True while the Aminyx tunnel is up. */
        @JvmField
        val transportReady: StateFlow<Boolean> = _transportReady.asStateFlow()

        private val _failedAttempt = MutableStateFlow<Long?>(null)

        /** The attempt number of the last start that failed. */
        @JvmField
        val failedAttempt: StateFlow<Long?> = _failedAttempt.asStateFlow()

        /** The service while its tunnel is up. */
        @Volatile
        @JvmStatic
        var live: AminyxVpnService? = null
            private set
    }
}

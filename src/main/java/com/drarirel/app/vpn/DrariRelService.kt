package com.drarirel.app.vpn

import android.content.Intent
import android.net.VpnService
import android.util.Log
import app.di.AppComponentImpl
import app.health.ConnectAttemptTask
import app.health.ConnectionState
import app.health.DebugInfo
import app.health.HealthEntryPoint
import app.health.StopReason
import app.health.VpnConnectionManager
import app.health.VpnProtocol
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.net.InetAddress

/**
 * The VPN service, and the app-wide connection state that the UI, the tile, the workers, the
 * runners and the health monitor read and set. Started with [ACTION_CONNECT] it connects through
 * the smart-connect engine with up to three attempts; [ACTION_DISCONNECT] stops the tunnel.
 */
class DrariRelService : VpnService() {
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var connectJob: Job? = null

    @Volatile
    var connectInProgress = false

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_DISCONNECT -> {
                connectJob?.cancel()
                connectInProgress = false
                serviceScope.launch {
                    disconnect()
                    stopSelf(startId)
                }
            }
            else -> if (!connectInProgress) connectWithRetryInternal(0)
        }
        return START_NOT_STICKY
    }

    /** The user or another VPN app took the VPN away. */
    override fun onRevoke() {
        Log.w(TAG, "VPN permission revoked")
        connectJob?.cancel()
        connectInProgress = false
        connectionManager?.disconnect(StopReason.SystemRevoke)
        serviceScope.launch { disconnect() }
        super.onRevoke()
    }

    override fun onDestroy() {
        serviceScope.cancel()
        super.onDestroy()
    }

    /**
     * One connect through the engine to the stored choice, given up after [CONNECT_TIMEOUT_MS]. Started by the
     * system (always-on VPN) in a process where nothing built the connection manager yet, the service takes the
     * app's one from the DI component; the server list is refreshed first, as the app's headless connect does.
     */
    suspend fun connectWithTimeout(): Boolean {
        val manager = connectionManager ?: (EntryPointAccessors.fromApplication(applicationContext, HealthEntryPoint::class.java)
            as AppComponentImpl).appRepository.get() as VpnConnectionManager
        return withTimeoutOrNull(CONNECT_TIMEOUT_MS) {
            manager.refreshServerList()
            manager.smartConnectEngine.connect(
                networkType = manager.currentNetworkType(),
                serverId = manager.serverStore.getSelectedServerId(),
                transport = manager.serverStore.getSelectedTransport(),
            )
        } ?: false
    }

    /** Forgets what the failed attempt left behind before the next one. */
    fun teardownTunnelInternal() {
        updateTraffic(uplink = 0L, downlink = 0L)
        _debugInfo.value = _debugInfo.value.copy(connected = false, tunnelUp = false)
    }

    /** Attempt [attempt] of at most [MAX_ATTEMPTS], after a doubling wait from the second on. */
    fun connectWithRetryInternal(attempt: Int) {
        if (attempt >= MAX_ATTEMPTS) {
            reportFailure("connect failed after $attempt attempts")
            setState(ConnectionState.Failed)
            stopSelf()
            return
        }
        connectInProgress = true
        setState(if (attempt == 0) ConnectionState.Connecting else ConnectionState.Reconnecting)
        connectJob = serviceScope.launch {
            if (attempt > 0) delay(1_500L shl (attempt - 1))
            ConnectAttemptTask(this@DrariRelService, attempt).run()
        }
    }

    suspend fun disconnect() {
        connectionManager?.smartConnectEngine?.disconnect()
        setState(ConnectionState.Disconnected)
    }

    companion object {
        private const val TAG = "DrariRelService"
        const val ACTION_CONNECT = "com.drarirel.app.vpn.CONNECT"
        const val ACTION_DISCONNECT = "com.drarirel.app.vpn.DISCONNECT"
        private const val MAX_ATTEMPTS = 3
        private const val CONNECT_TIMEOUT_MS = 90_000L

        /** The app's connection manager, set when it is built. */
        @Volatile
        @JvmStatic
        var connectionManager: VpnConnectionManager? = null

        private val _connectionState = MutableStateFlow(ConnectionState.Disconnected)

        @JvmField
        val connectionState: StateFlow<ConnectionState> = _connectionState.asStateFlow()

        private val _connectedServerName = MutableStateFlow<String?>(null)

        @JvmField
        val connectedServerName: StateFlow<String?> = _connectedServerName.asStateFlow()

        private val _connectedSinceEpochMs = MutableStateFlow<Long?>(null)

        @JvmField
        val connectedSinceEpochMs: StateFlow<Long?> = _connectedSinceEpochMs.asStateFlow()

        @JvmField
        val _debugInfo = P4.Y_2(MutableStateFlow(DebugInfo()))

        @JvmField
        val debugInfo: StateFlow<DebugInfo> = _debugInfo.asStateFlow()

        private val _traffic = MutableStateFlow(0L to 0L)

        /** Bytes sent and received through the tunnel (uplink to downlink). */
        @JvmField
        val traffic: StateFlow<Pair<Long, Long>> = _traffic.asStateFlow()

        fun getConnectionState(): StateFlow<ConnectionState> = connectionState

        fun getConnectedServerName(): StateFlow<String?> = connectedServerName

        @JvmStatic
        fun setState(state: ConnectionState) {
            val previous = _connectionState.value
            when (state) {
                ConnectionState.Connected -> {
                    if (_connectedSinceEpochMs.value == null) _connectedSinceEpochMs.value = System.currentTimeMillis()
                    _debugInfo.value = _debugInfo.value.copy(connected = true, tunnelUp = true, error = null)
                }
                ConnectionState.Disconnected, ConnectionState.Failed -> {
                    _connectedSinceEpochMs.value = null
                    _connectedServerName.value = null
                    _debugInfo.value = _debugInfo.value.copy(connected = false, tunnelUp = false)
                }
                ConnectionState.Connecting, ConnectionState.Reconnecting -> Unit
            }
            _connectionState.value = state
            if (previous != state) Log.i(TAG, "State: $previous -> $state")
        }

        /** The tunnel to [serverName] over [protocol] is up; the state follows with [setState]. */
        @JvmStatic
        fun markConnected(serverName: String, protocol: VpnProtocol, statusText: String) {
            _connectedServerName.value = serverName
            _debugInfo.value = _debugInfo.value.copy(protocol = protocol, statusText = statusText, lastEvent = "connected to $serverName")
        }

        /** Records a connect error for the debug info and the logs. */
        @JvmStatic
        fun reportFailure(message: String) {
            Log.w(TAG, "Failure: $message")
            _debugInfo.value = _debugInfo.value.copy(error = message, lastEvent = message)
        }

        @JvmStatic
        fun setError(message: String) = reportFailure(message)

        @JvmStatic
        fun appendLog(message: String) = reportFailure(message)

        @JvmStatic
        fun updateTraffic(uplink: Long, downlink: Long) {
            _traffic.value = uplink to downlink
        }

        /** The server host as an address (a literal address is returned as it is); null when it does not resolve. */
        @JvmStatic
        fun resolveServerHost(host: String): String? = try {
            InetAddress.getByName(host.trim().removePrefix("[").removeSuffix("]")).hostAddress
        } catch (e: Exception) {
            Log.w(TAG, "Cannot resolve $host: ${e.message}")
            null
        }

        /** The key of a "Key = Value" config line, lower-cased. */
        @JvmStatic
        fun configLineToKey(line: String): String = line.substringBefore('=').trim().lowercase()

        @JvmStatic
        fun preservedKeyStatus(keys: Set<*>, key: String): Boolean = key in keys
    }
}

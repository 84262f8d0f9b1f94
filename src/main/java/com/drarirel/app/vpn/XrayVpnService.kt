package com.drarirel.app.vpn

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.ParcelFileDescriptor
import android.text.format.Formatter
import android.util.Log
import androidx.core.app.NotificationCompat
import app.health.ConnectionState
import app.health.GmsAvailabilityHelper
import app.health.Hysteria2LogReader
import app.health.PortLookup
import app.health.ProcessFinder
import app.health.ProcessOutputDrainer
import app.health.StopForegroundCoroutine
import app.health.StopServiceCoroutine
import app.health.StopVpnServiceCoroutine
import app.health.Tun2SocksStart
import app.health.VpnProtocol
import app.health.XrayLogReader
import com.drarirel.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.TimeUnit

/**
 * The VPN service of the protocols that run through a local proxy core. It starts the core as a
 * child process with a SOCKS inbound on 127.0.0.1 - xray with files/xray/user-config.json for
 * VLESS ([ACTION_CONNECT]), or for TUIC and Hysteria2 the client of files/tuic/client.json
 * ([ACTION_CONNECT_CLIENT]: sing-box for a sing-box config, hysteria2 otherwise) - then opens the
 * TUN interface without this app, whose own traffic (the core's) goes around it, and hands the
 * interface to tun2socks, which carries the device's traffic to the core's SOCKS port.
 * [transportReady] is true while that chain is up.
 */
class XrayVpnService : VpnService() {

    private enum class Core(val binary: String) {
        XRAY("libxray.so"),
        SINGBOX("libsingbox.so"),
        HYSTERIA2("libhysteria2.so"),
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var sessionJob: Job? = null

    @Volatile private var process: Process? = null
    @Volatile private var tun: ParcelFileDescriptor? = null
    @Volatile private var serverName: String? = null

    /** Core restarts since the last user connect; the core is restarted at most [MAX_RECONNECTS] times. */
    @Volatile private var reconnectCount = 0

    /** True while the core, the TUN interface and tun2socks are up. */
    @Volatile
    var running: Boolean = false
        private set

    override fun onCreate() {
        super.onCreate()
        // The app's stop ends the session: the engine stops its runners, then sets Disconnected.
        scope.launch {
            DrariRelService.connectionState.drop(1).filter { it == ConnectionState.Disconnected }.collect {
                if (sessionJob?.isActive == true) {
                    // The start this stop ends; a connect that comes during the stop keeps the service.
                    val startId = lastStartId
                    disconnect()
                    launch(Dispatchers.Main, block = stopPiece(StopServiceCoroutine(this@XrayVpnService, startId, null)))
                }
            }
        }
    }

    @Volatile private var lastStartId = 0

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        lastStartId = startId
        when (val action = intent?.action) {
            ACTION_CONNECT, ACTION_CONNECT_CLIENT -> {
                serverName = intent.getStringExtra(EXTRA_SERVER_NAME)
                startForeground(NOTIFICATION_ID, vpnNotification(this, serverName, null))
                val previous = sessionJob
                sessionJob = scope.launch {
                    previous?.cancelAndJoin()
                    reconnectCount = 0
                    session(action == ACTION_CONNECT, startId)
                }
            }
            ACTION_DISCONNECT -> scope.launch {
                disconnect()
                launch(Dispatchers.Main, block = stopPiece(StopForegroundCoroutine(this@XrayVpnService, startId, null)))
            }
            else -> Log.w(TAG, "Unknown action $action")
        }
        return START_NOT_STICKY
    }

    override fun onRevoke() {
        Log.w(TAG, "VPN permission revoked")
        scope.launch {
            disconnect()
            launch(Dispatchers.Main, block = stopPiece(StopVpnServiceCoroutine(this@XrayVpnService, lastStartId, null)))
        }
    }

    override fun onDestroy() {
        sessionJob?.cancel()
        teardown()
        scope.cancel()
        super.onDestroy()
    }

    /** Ends the session: the core, the TUN interface and tun2socks are stopped. */
    suspend fun disconnect(resetReconnect: Boolean = true) {
        if (resetReconnect) reconnectCount = 0
        val job = sessionJob
        // The session stays the one a connect during the stop waits for, so a new core starts only after this teardown.
        job?.cancelAndJoin()
        // A connect that came during the stop has started a newer session, which keeps its chain.
        if (sessionJob !== job) return
        sessionJob = null
        withContext(NonCancellable + Dispatchers.IO) { teardown() }
    }

    /** Shows the server and the traffic so far in the foreground notification. */
    fun updateForegroundNotification() {
        val (up, down) = DrariRelService.traffic.value
        val text = "↓ " + Formatter.formatShortFileSize(this, down) + "  ↑ " + Formatter.formatShortFileSize(this, up)
        getSystemService(NotificationManager::class.java)?.notify(NOTIFICATION_ID, vpnNotification(this, serverName, text))
    }

    fun logXrayLine(line: String) {
        Log.i("xray", line)
    }

    fun logHysteria2Line(line: String) {
        Log.i("hysteria2", line)
    }

    // Runs the core until it exits for good or the session is cancelled; a core that exits while
    // the tunnel is up is restarted up to MAX_RECONNECTS times.
    private suspend fun session(xray: Boolean, startId: Int) {
        try {
            while (true) {
                val exitCode = runCore(xray) ?: break
                teardown()
                DrariRelService.reportFailure("proxy core exited with code $exitCode")
                if (reconnectCount >= MAX_RECONNECTS) break
                reconnectCount++
                Log.w(TAG, "Restarting the core ($reconnectCount/$MAX_RECONNECTS)")
            }
            // The session did not come up, or the core gave up: the service stops.
            teardown()
            scope.launch(Dispatchers.Main, block = stopPiece(StopVpnServiceCoroutine(this, startId, null)))
        } finally {
            withContext(NonCancellable) { teardown() }
        }
    }

    // Brings the chain up and waits for the core to exit; returns its exit code, or null when the
    // chain did not come up (the reason is reported).
    private suspend fun runCore(xray: Boolean): Int? = coroutineScope {
        val file = File(filesDir, if (xray) "xray/user-config.json" else "tuic/client.json")
        val json = try {
            JSONObject(file.readText())
        } catch (e: Exception) {
            return@coroutineScope fail("unreadable config ${file.name}: ${e.message}")
        }
        val core = when {
            xray -> Core.XRAY
            json.has("outbounds") -> Core.SINGBOX
            else -> Core.HYSTERIA2
        }
        val port = socksPort(core, json)
        killStale(file)
        val proc = try {
            startCore(core, file)
        } catch (e: Exception) {
            return@coroutineScope fail("${core.binary} did not start: ${e.message}")
        }
        process = proc
        scope.launch(block = outputReader(core, proc))
        if (!waitForSocks(proc, port)) {
            return@coroutineScope fail("${core.binary} did not open 127.0.0.1:$port")
        }
        val pfd = establishTun() ?: return@coroutineScope fail("VPN interface not established")
        tun = pfd
        val tunConfig = File(filesDir, "tun2socks.yml")
        tunConfig.writeText(
            "tunnel:\n  mtu: $TUN_MTU\nsocks5:\n  port: $port\n  address: 127.0.0.1\n  udp: 'udp'\n",
        )
        try {
            @Suppress("UNCHECKED_CAST")
            (Tun2SocksStart(tunConfig.absolutePath, pfd.fd, null) as suspend CoroutineScope.() -> Unit).invoke(this)
        } catch (e: UnsatisfiedLinkError) {
            return@coroutineScope fail("tun2socks unavailable: ${e.message}")
        }
        running = true
        _transportReady.value = true
        Log.i(TAG, "${core.binary} up on 127.0.0.1:$port")
        updateForegroundNotification()
        launch { statsLoop() }
        launch { notificationLoop() }
        val exitCode = runInterruptible { proc.waitFor() }
        coroutineContext.cancelChildren()
        exitCode
    }

    private fun fail(message: String): Int? {
        Log.w(TAG, message)
        DrariRelService.reportFailure(message)
        return null
    }

    private fun startCore(core: Core, config: File): Process {
        val binary = File(applicationInfo.nativeLibraryDir, core.binary).absolutePath
        val args = when (core) {
            Core.XRAY -> listOf(binary, "run", "-config", config.absolutePath)
            Core.SINGBOX -> listOf(binary, "run", "-c", config.absolutePath)
            Core.HYSTERIA2 -> listOf(binary, "client", "--config", config.absolutePath)
        }
        val pb = ProcessBuilder(args)
        pb.directory(filesDir)
        pb.redirectErrorStream(true)
        pb.environment()["SSL_CERT_DIR"] = "/system/etc/security/cacerts"
        return pb.start()
    }

    @Suppress("UNCHECKED_CAST")
    private fun outputReader(core: Core, proc: Process): suspend CoroutineScope.() -> Unit = when (core) {
        Core.XRAY -> XrayLogReader(proc, this, null)
        Core.HYSTERIA2 -> Hysteria2LogReader(proc, this, null)
        Core.SINGBOX -> ProcessOutputDrainer(proc, null)
    } as suspend CoroutineScope.() -> Unit

    // The SOCKS port of the config's inbound, or the protocol's usual port.
    private fun socksPort(core: Core, json: JSONObject): Int {
        val inbounds = json.optJSONArray("inbounds")
        return when (core) {
            Core.XRAY -> (0 until (inbounds?.length() ?: 0)).map { inbounds!!.getJSONObject(it) }
                .firstOrNull { it.optString("protocol") == "socks" }?.optInt("port")
                ?: PortLookup.socksPortFor(VpnProtocol.VLESS)!!
            Core.SINGBOX -> (0 until (inbounds?.length() ?: 0)).map { inbounds!!.getJSONObject(it) }
                .firstOrNull { it.optString("type") == "socks" || it.optString("type") == "mixed" }?.optInt("listen_port")
                ?: PortLookup.socksPortFor(VpnProtocol.TUIC)!!
            Core.HYSTERIA2 -> json.optJSONObject("socks5")?.optString("listen")?.substringAfterLast(':')?.toIntOrNull()
                ?: PortLookup.socksPortFor(VpnProtocol.Hysteria2)!!
        }
    }

    // A core left over from an earlier run of the app still holds the port: it is ended.
    private fun killStale(config: File) {
        for (pid in ProcessFinder.findPidsByCmdline(ProcessFinder.procRoot, config.absolutePath, android.os.Process.myPid())) {
            Log.w(TAG, "Ending stale core $pid")
            android.os.Process.killProcess(pid as Int)
        }
    }

    private suspend fun waitForSocks(proc: Process, port: Int): Boolean {
        val deadline = System.currentTimeMillis() + CORE_START_TIMEOUT_MS
        while (System.currentTimeMillis() < deadline) {
            if (!proc.isAlive) return false
            try {
                Socket().use { it.connect(InetSocketAddress("127.0.0.1", port), 200) }
                return true
            } catch (e: Exception) {
                delay(100)
            }
        }
        return false
    }

    private fun establishTun(): ParcelFileDescriptor? {
        val builder = Builder()
            .setSession(serverName ?: getString(R.string.app_name))
            .setMtu(TUN_MTU)
            .addAddress(InetAddress.getByName(TUN_ADDRESS), 30)
            .addRoute(InetAddress.getByName("0.0.0.0"), 0)
            .apply { InetAddress.getByName(TUN_DNS).let { if (!it.isLoopbackAddress && !it.isAnyLocalAddress) addDnsServer(it) } }
        try {
            // The core runs as this app, so its connections to the server go around the tunnel.
            builder.addDisallowedApplication(packageName)
            // The bypass list's apps go around it as well.
            PortLookup.bypassApps(this).forEach { builder.addDisallowedApplication(it) }
        } catch (e: Exception) {
            Log.w(TAG, "Cannot exclude the app from the tunnel: ${e.message}")
        }
        return builder.establish()
    }

    private suspend fun statsLoop() {
        while (true) {
            delay(2_000L)
            val stats = Tun2SocksEngine.INSTANCE.stats
            if (stats != null && stats.size >= 2) {
                DrariRelService.updateTraffic(uplink = stats[1], downlink = stats[0])
            }
        }
    }

    private suspend fun notificationLoop() {
        while (true) {
            delay(60_000L)
            updateForegroundNotification()
        }
    }

    @Synchronized
    private fun teardown() {
        if (running) Log.i(TAG, "Stopping the tunnel")
        running = false
        _transportReady.value = false
        try {
            Tun2SocksEngine.INSTANCE.stop()
        } catch (e: Throwable) {
            Log.w(TAG, "tun2socks stop failed: ${e.message}")
        }
        tun?.let { runCatching { it.close() } }
        tun = null
        process?.let { proc ->
            proc.destroy()
            try {
                if (!GmsAvailabilityHelper.waitForProcess(proc, TimeUnit.SECONDS)) GmsAvailabilityHelper.destroyProcess(proc)
            } catch (e: InterruptedException) {
                GmsAvailabilityHelper.destroyProcess(proc)
            }
        }
        process = null
    }

    companion object {
        private const val TAG = "XrayVpnService"
        const val ACTION_CONNECT = "com.drarirel.app.vpn.xray.CONNECT"
        const val ACTION_CONNECT_CLIENT = "com.drarirel.app.vpn.xray.CONNECT_CLIENT"
        const val ACTION_DISCONNECT = "com.drarirel.app.vpn.xray.DISCONNECT"
        const val EXTRA_SERVER_NAME = "com.drarirel.app.vpn.extra.SERVER_NAME"
        private const val NOTIFICATION_ID = 0x5852
        private const val MAX_RECONNECTS = 3
        private const val CORE_START_TIMEOUT_MS = 10_000L
        private const val TUN_MTU = 1500
        private const val TUN_ADDRESS = "172.19.0.1"

        /** The DNS server of the TUN interface, reached through the tunnel (a setting, for runs on this machine). */
        private val TUN_DNS: String = System.getProperty("drarirel.tun.dns", "1.1.1.1")

        private val _transportReady = MutableStateFlow(false)

        /** True while a core, the TUN interface and tun2socks are up. */
        @JvmField
        val transportReady: StateFlow<Boolean> = _transportReady.asStateFlow()

        /** Starts the client of files/tuic/client.json (TUIC or Hysteria2). */
        @JvmStatic
        fun createStartIntent(context: Context, serverName: String?): Intent =
            Intent(context, XrayVpnService::class.java).setAction(ACTION_CONNECT_CLIENT).apply {
                if (!serverName.isNullOrBlank()) putExtra(EXTRA_SERVER_NAME, serverName)
            }

        @JvmStatic
        fun createStopIntent(context: Context): Intent =
            Intent(context, XrayVpnService::class.java).setAction(ACTION_DISCONNECT)

        @JvmStatic
        fun stopIntent(context: Context): Intent = createStopIntent(context)
    }
}

// The service's stop steps (stopForeground and stopSelf) run as coroutines on the main thread.
@Suppress("UNCHECKED_CAST")
private fun stopPiece(piece: Any): suspend CoroutineScope.() -> Unit = piece as suspend CoroutineScope.() -> Unit

/** The foreground notification of the VPN services: the app name, the server and an optional line. */
internal fun vpnNotification(service: Service, serverName: String?, text: String?): Notification {
    val manager = service.getSystemService(NotificationManager::class.java)
    if (manager != null && manager.getNotificationChannel(VPN_CHANNEL_ID) == null) {
        manager.createNotificationChannel(NotificationChannel(VPN_CHANNEL_ID, "VPN", NotificationManager.IMPORTANCE_LOW))
    }
    val open = service.packageManager.getLaunchIntentForPackage(service.packageName)?.let {
        PendingIntent.getActivity(service, 0, it, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }
    return NotificationCompat.Builder(service, VPN_CHANNEL_ID)
        .setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(if (serverName.isNullOrBlank()) service.getString(R.string.app_name) else serverName)
        .setContentText(text)
        .setContentIntent(open)
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .build()
}

private const val VPN_CHANNEL_ID = "vpn_status"

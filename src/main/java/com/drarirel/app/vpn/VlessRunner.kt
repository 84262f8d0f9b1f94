/*
 * Runs a VLESS config by writing it as JSON under filesDir/xray, starting XrayVpnService in the
 * foreground with a connect action, and polling until the service reports its transport ready or
 * DrariRelService reports Failed, for up to 15 seconds. Stats come from Tun2SocksEngine's
 * counters. Of the two stop variants, only stop(context) actually sends the service its stop
 * intent.
 */
package com.drarirel.app.vpn

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import app.health.ConnectionState
import app.health.CrashReporter
import app.health.ProtocolConfig
import app.health.TunnelStatsSnapshot
import app.health.VpnEngine
import app.health.VpnProtocol
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

/**
 * Runs VLESS configs through the Xray VPN service.
 */
class VlessRunner() : VpnEngine {
    companion object {
        private const val TAG = "VlessRunner"
        private const val STOP_GRACE_MS = 500L
        private const val CONNECT_WAIT_MS = 15_000L
        private const val POLL_INTERVAL_MS = 300L
    }

    val protocol: VpnProtocol = VpnProtocol.VLESS

    @Volatile
    var isActive: Boolean = false
        private set

    @Volatile private var lastContext: Context? = null

    override fun readStats(): TunnelStatsSnapshot? {
        // The counters are read with index 1 as upload and index 0 as download; an array shorter
        // than two entries yields null. The connected flag requires both isActive and the
        // service's ready flag.
        val stats = Tun2SocksEngine.INSTANCE.stats ?: return null
        if (stats.size < 2) return null
        val up = stats[1]
        val down = stats[0]
        return TunnelStatsSnapshot(
            up,
            down,
            isActive && XrayVpnService.transportReady.value,
            if (isActive) "xray transport ready" else "xray inactive",
        )
    }

    override suspend fun start(config: ProtocolConfig, context: Context): Boolean {
        return try {
            lastContext = context.applicationContext
            // Restarting uses the context variant so the running service is told to stop first.
            if (isActive) stop(context)

            val xrayDir = File(context.filesDir, "xray").apply { mkdirs() }
            val configFile = File(xrayDir, "user-config.json")
            // Trimmed, with exactly one trailing newline; the service is expected to read this
            // fixed file name.
            configFile.writeText(config.configText.trim() + "\n")

            val serverName = config.serverName

            val intent = Intent(context, XrayVpnService::class.java).apply {
                action = "com.drarirel.app.vpn.xray.CONNECT"
                // A null or blank server name is left out of the intent entirely.
                if (serverName != null && !serverName.isBlank()) {
                    putExtra("com.drarirel.app.vpn.extra.SERVER_NAME", serverName)
                }
            }
            ContextCompat.startForegroundService(context, intent)

            // Uses a wall-clock deadline; with a 300 ms interval that is roughly 50 polls before
            // the timeout.
            val deadline = System.currentTimeMillis() + CONNECT_WAIT_MS
            while (System.currentTimeMillis() < deadline) {
                if (XrayVpnService.transportReady.value) {
                    isActive = true
                    Log.i(TAG, "VLESS transport ready")
                    return true
                }
                // Readiness is checked first, so if both flags are set in the same pass, the start
                // counts as a success.
                if (DrariRelService.connectionState.value == ConnectionState.Failed) {
                    Log.w(TAG, "VLESS failed")
                    return false
                }
                delay(POLL_INTERVAL_MS)
            }

            Log.w(TAG, "VLESS connect timed out waiting for state")
            // Only the timeout path stops the service; the exception path below reports the
            // failure but leaves it as it is.
            DrariRelService.reportFailure("timeout waiting for transport")
            stop(context)
            false
        } catch (e: Exception) {
            // Rethrows only if the calling coroutine itself was cancelled
            if (e is CancellationException) coroutineContext.ensureActive()
            Log.e(TAG, "VLESS start failed", e)
            DrariRelService.reportFailure(e.javaClass.simpleName + ": " + e.message)
            CrashReporter.report("vless_runner_fail", e)
            false
        }
    }

    /**
     * The interface stop only clears the flag; the Xray service keeps running unless stop(context)
     * is called.
     */
    override suspend fun stop() {
        isActive = false
    }

    suspend fun stop(context: Context) {
        isActive = false
        try {
            context.startService(XrayVpnService.stopIntent(context))
            // Gives the service a short window to act on the stop intent before the caller
            // continues.
            delay(STOP_GRACE_MS)
        } catch (e: Exception) {
            if (e is CancellationException) coroutineContext.ensureActive()
            Log.w(TAG, "VLESS stop failed", e)
        }
    }
}

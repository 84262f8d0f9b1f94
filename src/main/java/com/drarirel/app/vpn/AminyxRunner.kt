/*
 * Removes any running session, writes the trimmed config to a file, takes a fresh attempt number
 * from the shared `SmartProbeResult.aminyxPrewarmSeq` counter, and sends a CONNECT intent to
 * `AminyxVpnService`. It then polls state that the services publish (`transportReady`,
 * `failedAttempt` and `DrariRelService.connectionState`) every 250 ms for up to 15 s. `isActive`
 * turns true only when the transport reports ready. `stop(Context)` clears the flag and sends
 * DISCONNECT, while `readStats` reads byte counters from the service's live tunnel.
 */
package com.drarirel.app.vpn

import android.content.Context
import android.content.Intent
import android.util.Log
import app.health.ConnectionState
import app.health.CrashReporter
import app.health.ProtocolConfig
import app.health.TunnelStatsSnapshot
import app.health.VpnEngine
import app.health.SmartProbeResult
import app.health.VpnProtocol
import androidx.core.content.ContextCompat
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/**
 * Engine for the Aminyx tunnel: starts it through [AminyxVpnService] and waits for the
 * transport to come up.
 */
class AminyxRunner : VpnEngine {

    val protocol = VpnProtocol.Aminyx

    @Volatile
    var isActive: Boolean = false
        private set

    override suspend fun start(config: ProtocolConfig, context: Context): Boolean {
        try {
            // Restarting while active first sends DISCONNECT through `stop(context)` and clears
            // the flag, before the config file is overwritten.
            if (isActive) stop(context)

            // Write the trimmed config text into the app's files dir.
            val cfgFile = File(context.filesDir, "aminyx/config.json")
            cfgFile.parentFile?.mkdirs()
            cfgFile.writeText(config.configText.trim() + "\n", Charsets.UTF_8)

            // Example: if attempt 4 failed earlier and this call gets 5, a leftover
            // `failedAttempt` of 4 does not match, so polling continues.
            val myAttempt = SmartProbeResult.aminyxPrewarmSeq.incrementAndGet()
            val intent = Intent(context, AminyxVpnService::class.java)
                .setAction("com.drarirel.app.vpn.aminyx.CONNECT")
            config.serverName?.takeIf { it.isNotBlank() }?.let {
                intent.putExtra("com.drarirel.app.vpn.extra.SERVER_NAME", it)
            }
            // After `incrementAndGet` the number is normally positive, so the extra is skipped
            // only when the counter yields zero or less.
            if (myAttempt > 0) {
                intent.putExtra("com.drarirel.app.vpn.extra.AMINYX_ATTEMPT", myAttempt)
            }
            // The platform expects a service started this way to call `startForeground` shortly
            // after it starts.
            ContextCompat.startForegroundService(context, intent)

            // The deadline uses wall-clock time, so at 250 ms per poll the loop makes about 60
            // checks before giving up.
            val deadline = System.currentTimeMillis() + CONNECT_WAIT_MS
            while (System.currentTimeMillis() < deadline) {
                when {
                    // A ready transport wins; a failure counts only when it belongs to this
                    // attempt or the main service reports Failed.
                    AminyxVpnService.transportReady.value -> {
                        isActive = true
                        Log.i(TAG, "Aminyx transport ready")
                        return true
                    }
                    AminyxVpnService.failedAttempt.value == myAttempt ||
                        DrariRelService.connectionState.value ==
                        ConnectionState.Failed -> {
                        Log.w(TAG, "Aminyx failed")
                        return false
                    }
                }
                delay(POLL_INTERVAL_MS)
            }

            Log.w(TAG, "Aminyx connect timed out waiting for the transport")
            DrariRelService.appendLog("timeout waiting for transport")
            // On timeout, DISCONNECT is sent so the service is told to stop, and `isActive` stays
            // false.
            stop(context)
            return false
        } catch (e: Exception) {
            // `ensureActive` rethrows when this coroutine itself was cancelled, so cancellation
            // propagates without being logged or recorded. Any other `CancellationException` falls
            // through and is reported as a failure.
            if (e is CancellationException) currentCoroutineContext().ensureActive()
            Log.e(TAG, "Aminyx start failed", e)
            val msg = "${e.javaClass.simpleName}: ${e.message}"
            DrariRelService.appendLog(msg)
            CrashReporter.record("aminyx_runner_fail", e)
            return false
        }
    }

    override suspend fun stop() {
        // Only clears the flag; stop(Context) also asks the service to disconnect.
        isActive = false
    }

    /** Clears the flag and asks AminyxVpnService to disconnect. */
    suspend fun stop(context: Context) {
        isActive = false
        try {
            val intent = Intent(context, AminyxVpnService::class.java)
                .setAction("com.drarirel.app.vpn.aminyx.DISCONNECT")
            // A plain `startService` is used here. Any exception it throws is logged and
            // swallowed, and the flag is already cleared before the call.
            context.startService(intent)
        } catch (e: Exception) {
            Log.w(TAG, "Aminyx stop intent failed", e)
        }
    }

    /** Cumulative byte counters from the live AminTunnel. */
    override fun readStats(): TunnelStatsSnapshot? {
        // Returns null when no live service or tunnel exists.
        val tunnel = AminyxVpnService.live?.tunnel ?: return null
        // Counters are only read from a running tunnel.
        if (!tunnel.isRunning) return null
        val toExit = tunnel.bytesToExit
        val fromExit = tunnel.bytesFromExit
        // `hasRecentHandshake` becomes true once any byte has come back from the exit; it is not
        // time-windowed. Example: `fromExit` = 0 gives false and the "nothing received" summary.
        return TunnelStatsSnapshot(
            txBytes = toExit,
            rxBytes = fromExit,
            hasRecentHandshake = fromExit > 0,
            summary = if (fromExit > 0) {
                "aminyx session carrying traffic"
            } else {
                "aminyx session up, nothing received from the exit yet"
            },
        )
    }

    companion object {
        private const val TAG = "AminyxRunner"
        private const val POLL_INTERVAL_MS = 250L
        private const val CONNECT_WAIT_MS = 15_000L
    }
}

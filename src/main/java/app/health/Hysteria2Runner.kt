/*
 * Runs a Hysteria2 tunnel: it writes a client config to tuic/client.json, starts XrayVpnService in
 * the foreground, then polls shared service state until the transport is ready, the connection
 * fails, or 15 s pass. start saves the application context that stop needs to send the stop
 * intent, so a stop before any start only clears the flag. readStats reads byte counters from
 * Tun2SocksEngine and reports a handshake only while transportActive is set. start sets that flag
 * on success and stop clears it.
 */
package app.health

import android.content.Context
import android.util.Log
import androidx.core.content.ContextCompat
import com.drarirel.app.vpn.DrariRelService
import com.drarirel.app.vpn.Tun2SocksEngine
import com.drarirel.app.vpn.XrayVpnService
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Hysteria2 engine: writes the client config to tuic/client.json, starts XrayVpnService
 * and waits until its transport reports ready.
 */
class Hysteria2Runner : VpnEngine {

    /**
     * Set only once the service reports the transport ready. It decides whether readStats passes
     * on the service's readiness or reports inactive.
     */
    @Volatile private var transportActive = false
    @Volatile private var appContext: Context? = null

    /**
     * The counters come as an array with tx at index 0 and rx at index 1. A missing array, or one
     * with fewer than two entries, yields null instead of a partial snapshot.
     */
    override fun readStats(): TunnelStatsSnapshot? {
        val arr = Tun2SocksEngine.INSTANCE.stats ?: return null
        if (arr.size < 2) return null
        return TunnelStatsSnapshot(
            rxBytes = arr[1],
            txBytes = arr[0],
            hasRecentHandshake = if (transportActive) XrayVpnService.transportReady.value else false,
            summary = if (transportActive) "hysteria2 transport ready" else "hysteria2 inactive",
        )
    }

    override suspend fun start(config: ProtocolConfig, context: Context): Boolean {
        return try {
            appContext = context.applicationContext
            // A running transport is stopped first. Because stop waits 500 ms after the stop
            // intent, the new config is written only after that pause.
            if (transportActive) stop()
            val cfgFile = File(context.filesDir, "tuic/client.json")
            cfgFile.parentFile?.mkdirs()
            val raw = config.configText.trim()
            // Raw JSON is written as is; anything else is treated as a URI and converted
            val cfg = if (raw.trimStart().startsWith("{")) raw else Hysteria2UriParser.parseHysteria2Uri(raw, InsecureTlsDecision.FromFlag)
            cfgFile.writeText(cfg)
            ContextCompat.startForegroundService(context, XrayVpnService.createStartIntent(context, config.serverName))
            // Polls every 300 ms for up to 15 s, about 50 rounds. Readiness is checked before
            // failure, so a round that sees both counts as success.
            val deadline = System.currentTimeMillis() + 15_000
            while (System.currentTimeMillis() < deadline) {
                if (XrayVpnService.transportReady.value) {
                    transportActive = true
                    Log.i("Hysteria2Runner", "Hysteria2 transport ready")
                    return true
                }
                if (DrariRelService.connectionState.value == ConnectionState.Failed) {
                    Log.w("Hysteria2Runner", "Hysteria2 failed")
                    return false
                }
                kotlinx.coroutines.delay(300)
            }
            Log.w("Hysteria2Runner", "Hysteria2 connect timed out waiting for state")
            // The service was already started, so a timeout sends it the stop intent before
            // reporting false.
            stop()
            false
        } catch (e: Exception) {
            // A cancelled caller gets its cancellation back and stops the started service itself.
            if (e is CancellationException) coroutineContext.ensureActive()
            Log.e("Hysteria2Runner", "Hysteria2 start failed", e)
            CrashReporter.report("hysteria2_runner_fail", e)
            false
        }
    }

    override suspend fun stop() {
        transportActive = false
        val ctx = appContext ?: return
        try {
            ctx.startService(XrayVpnService.createStopIntent(ctx))
            // stop returns only after this 500 ms pause, which a restart from start waits through.
            kotlinx.coroutines.delay(500)
        } catch (e: Exception) {
            if (e is CancellationException) coroutineContext.ensureActive()
            Log.w("Hysteria2Runner", "Hysteria2 stop failed", e)
        }
    }
}

/*
 * Starts an external udp2raw client that listens on a fixed loopback UDP port, then starts an
 * AmneziaWgRunner on a copy of the WireGuard config whose Endpoint lines point at that listener,
 * so WireGuard traffic passes through the udp2raw process. The process handle and isActive are the
 * shared state: start sets both, and stop clears both. Stop first shuts down the WireGuard runner
 * and then the process. Stats come entirely from the inner WireGuard runner.
 */
package com.drarirel.app.vpn

import android.content.Context
import android.util.Log
import app.health.CrashReporter
import app.health.ProtocolConfig
import app.health.TunnelStatsSnapshot
import app.health.VpnEngine
import app.health.VpnProtocol
import app.bypass.BypassResolver
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Layers udp2raw on top of a WireGuard/AmneziaWG tunnel.
 *
 * 1. udp2raw creates a local UDP listener forwarding through fake TCP
 * 2. WG endpoint is rewritten to the local listener
 * 3. WG tunnel is established through the udp2raw pipe
 */
class Udp2RawWgRunner(private val bypassResolver: BypassResolver) : VpnEngine {
    companion object {
        private const val TAG = "Udp2RawWgRunner"
        /**
         * The same port is passed to udp2raw's -l option and written into the WireGuard Endpoint,
         * so both must stay in step.
         */
        private const val LOCAL_WG_PORT = 51821
        /**
         * Fixed wait before the liveness check; it only shows the process did not exit, not that
         * the remote side answered.
         */
        private const val UDP2RAW_STARTUP_DELAY_MS = 800L

        @JvmStatic
        fun rewriteEndpointLine(newEndpoint: String, line: String): String {
            val trimmed = line.trim()
            return if (trimmed.startsWith("Endpoint", ignoreCase = true)) {
                "Endpoint = $newEndpoint"
            } else {
                line
            }
        }
    }

    val protocol: VpnProtocol = VpnProtocol.WireGuard

    @Volatile
    var isActive: Boolean = false
        private set

    /**
     * Set in start and destroyed and cleared in stop; it stays null when start fails before
     * launching the process.
     */
    private var udp2rawProcess: Process? = null
    /**
     * Receives only the rewritten config, so it always connects to the local listener and never to
     * the real server.
     */
    private val wgRunner = AmneziaWgRunner(bypassResolver)

    override fun readStats(): TunnelStatsSnapshot? = wgRunner.readStats()

    override suspend fun start(config: ProtocolConfig, context: Context): Boolean {
        // Resolved outside the try, so a missing binary returns false without calling stop on a
        // running tunnel.
        val udp2rawBinary = findUdp2rawBinary(context)
        if (udp2rawBinary == null) {
            Log.w(TAG, "udp2raw binary not found, skipping")
            return false
        }

        return try {
            // Restarting tears down both the old tunnel and the old process before any new
            // argument is read.
            if (isActive) stop()

            // Endpoint and password are required; if either is missing, start returns false before
            // any process is started.
            val endpoint = config.extra["udp2raw_endpoint"] ?: return false
            val port = config.extra["udp2raw_port"] ?: "443"
            val password = config.extra["udp2raw_password"] ?: return false
            val rawMode = config.extra["udp2raw_mode"] ?: "faketcp"

            Log.i(TAG, "Starting udp2raw: $endpoint:$port mode=$rawMode")

            val pb = ProcessBuilder(
                udp2rawBinary.absolutePath,
                "-c",
                "-l", "127.0.0.1:$LOCAL_WG_PORT",
                "-r", "$endpoint:$port",
                "--raw-mode", rawMode,
                "-k", password,
                "--cipher-mode", "xor",
                "--auth-mode", "md5",
            )
            // Merging stderr lets the single drain thread read all output; undrained output could
            // fill the pipe and stall udp2raw.
            pb.redirectErrorStream(true)
            pb.directory(context.filesDir)
            val proc = pb.start()
            udp2rawProcess = proc

            // Drain udp2raw output in the background
            Thread {
                try {
                    BufferedReader(InputStreamReader(proc.inputStream)).use { reader ->
                        while (reader.readLine() != null) { /* drain */ }
                    }
                } catch (e: Exception) {
                    // Draining is best-effort; errors are ignored
                }
            }.start()
            kotlinx.coroutines.delay(UDP2RAW_STARTUP_DELAY_MS)

            val dead = !proc.isAlive

            if (dead) {
                Log.e(TAG, "udp2raw died immediately")
                return false
            }

            // Rewrite WG config to point at local udp2raw listener
            val modifiedConfig = config.copy(
                configText = rewriteWgEndpoint(
                    config.configText,
                    "127.0.0.1:$LOCAL_WG_PORT",
                ),
                protocol = VpnProtocol.WireGuard,
            )

            // If this fails, stop below also kills the udp2raw process started above.
            val wgOk = wgRunner.start(modifiedConfig, context)
            if (wgOk) {
                isActive = true
                Log.i(TAG, "WireGuard+udp2raw tunnel established")
            } else {
                Log.e(TAG, "WG tunnel through udp2raw failed")
                stop()
            }
            wgOk
        } catch (e: Exception) {
            // As in AmneziaWgRunner: the cancelled caller takes the tunnel and udp2raw down.
            if (e is CancellationException) currentCoroutineContext().ensureActive()
            Log.e(TAG, "udp2raw+WG start failed", e)
            CrashReporter.report("udp2raw_fail", e)
            stop()
            false
        }
    }

    override suspend fun stop() {
        isActive = false
        // The tunnel is stopped before its transport process, so WireGuard is not left sending to
        // a dead local port.
        wgRunner.stop()
        udp2rawProcess?.let { proc ->
            try {
                proc.destroy()
                // Waits up to one second after destroy, then escalates to destroyForcibly.
                if (!proc.waitFor(1, TimeUnit.SECONDS)) {
                    proc.destroyForcibly()
                }
            } catch (e: Exception) { Log.w(TAG, "udp2raw stop error", e) }
        }
        udp2rawProcess = null
    }

    private fun rewriteWgEndpoint(configText: String, newEndpoint: String): String {
        // lines() splits on \n, \r\n and \r, and the join uses \n, so CRLF input comes out with LF
        // endings.
        return configText.lines().joinToString("\n") { line -> rewriteEndpointLine(newEndpoint, line) }
    }

    private fun findUdp2rawBinary(context: Context): File? {
        val libDir = context.applicationInfo.nativeLibraryDir
        val candidate = File(libDir, "libudp2raw.so")
        if (candidate.exists() && candidate.canExecute()) return candidate

        // The library copy is present but not executable, so it is copied into filesDir and marked
        // executable there; if that still fails, the method returns null.
        if (candidate.exists() && !candidate.canExecute()) {
            val target = File(context.filesDir, "udp2raw")
            candidate.copyTo(target, overwrite = true)
            target.setExecutable(true)
            if (target.canExecute()) return target
        }

        return null
    }
}

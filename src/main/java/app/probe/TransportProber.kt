package app.probe

import android.content.Context
import android.util.Log
import app.api.ServerEntry
import app.api.TransportProbe
import app.connect.CandidateConfig
import app.connect.ConnectReady
import app.connect.ConnectRepository
import app.connect.TokenStore
import app.health.Hysteria2UriParser
import app.health.TuicUriParser
import okhttp3.OkHttpClient
import java.io.File
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.TimeUnit

/**
 * Probes one transport of a server by starting a local proxy binary with that transport's config
 * and fetching through its SOCKS port.
 */
class TransportProber(
    private val context: Context,
    private val configRepo: ConnectRepository,
    private val configCache: TokenStore
) {

    companion object {
        val IPV4_PATTERN = Regex("""\d{1,3}\.\d{1,3}\.\d{1,3}\.\d{1,3}""")
    }

    /**
     * Returns Untested when no attempt could be made: the binary is missing, no URI resolves or
     * the URI does not parse. Returns Failed once the subprocess has been started.
     */
    suspend fun probeHysteria2(serverEntry: ServerEntry, transport: String, useCache: Boolean): ProbeResult {
        val startTime = System.currentTimeMillis()

        // Pre-flight: check Hysteria2 binary exists
        val hysteriaBinary = File(context.applicationInfo.nativeLibraryDir, "libhysteria2.so")
        if (!hysteriaBinary.exists()) {
            return ProbeResult(transport, ProbeStatus.Untested, null, startTime)
        }

        // Resolve config URI
        val configUri = resolveTransport(serverEntry, transport, useCache) ?: return ProbeResult(transport, ProbeStatus.Untested, null, startTime)

        // Both the SOCKS port and the config file name come from this value, so concurrent probes
        // use separate ports and files.
        val socksPort = findFreePort()

        // Build Hysteria2 config from the URI
        val yamlConfig = try {
            Hysteria2UriParser.buildHysteria2Config(socksPort, configUri)
        } catch (e: Exception) {
            Log.w("TransportProber", "Probe ${serverEntry.a}/$transport: not a hysteria2 URI (${e.message})")
            return ProbeResult(transport, ProbeStatus.Untested, null, startTime)
        }

        val hysteriaDir = File(context.filesDir, "hysteria2")
        hysteriaDir.mkdirs()
        val probeConfig = File(hysteriaDir, "probe-$socksPort.yaml")
        // The config is written to disk because the binary reads it through --config. The finally
        // block deletes it on every path after this point.
        probeConfig.writeText(yamlConfig)

        var process: Process? = null
        try {
            // Start Hysteria2 subprocess with probe config
            val pb = ProcessBuilder(
                hysteriaBinary.absolutePath,
                "client", "--config", probeConfig.absolutePath
            )
            pb.directory(context.filesDir)
            pb.redirectErrorStream(true)
            // Points TLS in the subprocess at the Android system CA store.
            pb.environment()["SSL_CERT_DIR"] = "/system/etc/security/cacerts"

            process = pb.start()

            // Wait for port to open (up to 2.5 seconds)
            val ready = waitForPort(2500, socksPort)
            // A port that never opens means the client did not start or did not bind. That case
            // counts as Failed, and the finally block still stops the process.
            if (!ready) {
                return ProbeResult(transport, ProbeStatus.Failed, null, startTime)
            }

            // Probe through the proxy
            val bytesRead = probeViaProxy(serverEntry.a, socksPort, transport)

            return if (bytesRead != null) {
                ProbeResult(transport, ProbeStatus.Working, bytesRead, startTime)
            } else {
                ProbeResult(transport, ProbeStatus.Failed, null, startTime)
            }
        } catch (e: Exception) {
            return ProbeResult(transport, ProbeStatus.Failed, null, startTime)
        } finally {
            // Stops the subprocess whichever path returns, so no proxy outlives its probe.
            process?.destroy()
            runCatching { probeConfig.delete() }
        }
    }

    suspend fun probeSingbox(serverEntry: ServerEntry, transport: String, useCache: Boolean): ProbeResult {
        val startTime = System.currentTimeMillis()

        val singboxBinary = File(context.applicationInfo.nativeLibraryDir, "libsingbox.so")
        if (!singboxBinary.exists()) {
            return ProbeResult(transport, ProbeStatus.Untested, null, startTime)
        }

        val configUri = resolveTransport(serverEntry, transport, useCache) ?: return ProbeResult(transport, ProbeStatus.Untested, null, startTime)
        val socksPort = findFreePort()

        val jsonConfig = try {
            // The hysteria2 builder takes (port, uri), while this one takes (uri, port).
            TuicUriParser.buildTuicConfig(configUri.trim(), socksPort)
        } catch (e: Exception) {
            Log.w("TransportProber", "Probe ${serverEntry.a}/$transport: not a tuic URI (${e.message})")
            return ProbeResult(transport, ProbeStatus.Untested, null, startTime)
        }
        val singboxDir = File(context.filesDir, "singbox")
        singboxDir.mkdirs()
        val probeConfig = File(singboxDir, "probe-$socksPort.json")
        probeConfig.writeText(jsonConfig)

        var process: Process? = null
        try {
            val pb = ProcessBuilder(
                singboxBinary.absolutePath,
                "run", "-c", probeConfig.absolutePath
            )
            pb.directory(context.filesDir)
            pb.redirectErrorStream(true)
            pb.environment()["SSL_CERT_DIR"] = "/system/etc/security/cacerts"

            process = pb.start()

            val ready = waitForPort(2500, socksPort)
            if (!ready) {
                return ProbeResult(transport, ProbeStatus.Failed, null, startTime)
            }

            val bytesRead = probeViaProxy(serverEntry.a, socksPort, transport)

            return if (bytesRead != null) {
                ProbeResult(transport, ProbeStatus.Working, bytesRead, startTime)
            } else {
                ProbeResult(transport, ProbeStatus.Failed, null, startTime)
            }
        } catch (e: Exception) {
            return ProbeResult(transport, ProbeStatus.Failed, null, startTime)
        } finally {
            process?.destroy()
            runCatching { probeConfig.delete() }
        }
    }

    /**
     * Polls the local port until a connection succeeds. Each failed round takes at least 100 ms,
     * so a 2500 ms deadline allows about 25 attempts at most.
     */
    private fun waitForPort(timeoutMs: Long, port: Int): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            try {
                Socket().use { socket ->
                    socket.connect(java.net.InetSocketAddress("127.0.0.1", port), 200)
                    return true
                }
            } catch (e: Exception) {
                // not ready yet
            }
            Thread.sleep(100)
        }
        return false
    }

    private fun findFreePort(): Int {
        // Port 0 lets the OS pick an unused port. The socket is closed right away, leaving the
        // port for the subprocess to bind.
        return ServerSocket(0).use { it.localPort }
    }

    private fun probeViaProxy(serverId: String, socksPort: Int, transport: String) =
        OkHttpClient.Builder().run {
            proxy(
                Proxy(
                    Proxy.Type.SOCKS,
                    InetSocketAddress("127.0.0.1", socksPort)
                )
            )
            connectTimeout(3, TimeUnit.SECONDS)
            build()
        }.let { client ->
            val probe = TransportProbe(W4.u_2(client), serverId, transport)
            // Up to three attempts; the first non-null result wins
            (0 until 3).firstNotNullOfOrNull { probe(it) }
        }

    private suspend fun resolveTransport(
        serverEntry: ServerEntry,
        transport: String,
        useCache: Boolean
    ): String? {
        // With useCache set, only the cached URI is used and the repository is never contacted.
        if (useCache) {
            return configCache.getConfig(serverEntry.a, transport)
        }
        // Fetch a fresh URI from the repository
        val candidate = CandidateConfig(
            serverId = serverEntry.a,
            ip = serverEntry.b,
            port = serverEntry.c,
            transport = transport
        )
        val configResult = configRepo.fetchCandidateConfig(candidate)
        // A failed fetch or a ready result with no text falls back to the cached URI, which may
        // itself be null.
        if (configResult !is ConnectReady) return configCache.getConfig(serverEntry.a, transport) // fallback to cache
        val cleanUri = configResult.configText ?: return configCache.getConfig(serverEntry.a, transport)
        // Cache the fresh URI back to TokenStore
        configCache.prefs.edit().putString("${serverEntry.a}|$transport", cleanUri).apply()
        return cleanUri
    }
}

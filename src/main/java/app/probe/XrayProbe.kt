package app.probe

import app.model.ServerEntry
import org.json.JSONObject
import java.io.File
import java.net.Inet4Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

/** Runs an xray instance for [link] on a free local port and measures connectivity through it.
 *  Hysteria and TUIC links are handed to their own probes.
 *
 *  Returns a [ProbeResult] with the final [ProbeStatus]:
 *  - Untested: no config could be generated; no process was started.
 *  - Working:  xray launched, local port reachable, and the probe through the proxy
 *              returned a latency.
 *  - Failed:   otherwise. */
internal suspend fun probeXray(
    link: String,
    prober: TransportProber,
    server: ServerEntry,
    forceProbe: Boolean,
): ProbeResult {
    // Matched as a case-insensitive prefix before any config is built, so these links never reach
    // xray.
    if (link.startsWith("hysteria", ignoreCase = true)) return prober.probeHysteria2(server, link, forceProbe)
    if (link.startsWith("tuic", ignoreCase = true)) return prober.probeSingbox(server, link, forceProbe)

    val startedAt = System.currentTimeMillis()

    // No config means Untested, with no port, file or process used.
    val configJson = prober.resolveTransport(server, link, forceProbe)
        ?: return ProbeResult(link, ProbeStatus.Untested, null, startedAt, "")

    val port = prober.findFreePort()
    val cfgObj = JSONObject(configJson)
    // Only the first inbound is moved to the free port; a missing inbound throws here, outside the
    // try.
    cfgObj.getJSONArray("inbounds").getJSONObject(0).put("port", port)

    // Pre-resolve the VLESS server host name to a reachable IP address
    cfgObj.optJSONArray("outbounds")?.let { outbounds ->
        for (i in 0 until outbounds.length()) {
            val outbound = outbounds.optJSONObject(i) ?: continue
            if (outbound.optString("protocol") != "vless") continue
            val settings = outbound.optJSONObject("settings") ?: continue
            val vnext = settings.optJSONArray("vnext") ?: continue
            val vnextServer = vnext.optJSONObject(0) ?: continue
            // Only the first vnext entry with a non-empty host name is rewritten; IPv4 literals
            // are kept.
            val host = vnextServer.optString("address").takeIf { it.isNotEmpty() } ?: continue
            if (TransportProber.IPV4_PATTERN.matches(host)) continue
            // Defaults to 443 when the outbound gives no port.
            val remotePort = vnextServer.optInt("port", 443)
            // If no address connects, the host name is left unchanged.
            resolveHost(host, remotePort)?.let { ip -> vnextServer.put("address", ip) }
        }
    }

    val cfgFile = File(prober.context.filesDir, "xray").also { it.mkdirs() }
        .let { File(it, "probe-$port.json") }
    cfgFile.writeText(cfgObj.toString())

    val binary = File(prober.context.applicationInfo.nativeLibraryDir, "libxray.so")
    var process: Process? = null
    try {
        process = ProcessBuilder(binary.absolutePath, "run", "-config", cfgFile.absolutePath).apply {
            directory(prober.context.filesDir)
            redirectErrorStream(true)
            environment()["SSL_CERT_DIR"] = "/system/etc/security/cacerts"
        }.start()

        // Xray gets 1500 ms to open its inbound port.
        if (!prober.waitForPort(1500L, port)) {
            return ProbeResult(link, ProbeStatus.Failed, null, startedAt, "")
        }

        val latency = prober.probeViaProxy(server.id, port, link)
        return if (latency != null)
            ProbeResult(link, ProbeStatus.Working, latency, startedAt, "")
        else
            ProbeResult(link, ProbeStatus.Failed, null, startedAt, "")
    } catch (e: Exception) {
        // A failure to start the binary also ends here as Failed.
        return ProbeResult(link, ProbeStatus.Failed, null, startedAt, "")
    } finally {
        // Runs on every return path, so no xray process or config file outlives the probe.
        process?.destroy()
        runCatching { cfgFile.delete() }
    }
}

/** Resolve [host] to an IP address reachable on [port], or null if unreachable.
 *  IPv4 addresses are tried first when there are any. */
private fun resolveHost(host: String, port: Int): String? {
    val addrs = try { InetAddress.getAllByName(host).toList() } catch (e: Exception) { return null }
    // Non-IPv4 addresses are tried only when the host has no IPv4 ones.
    val working = addrs.filterIsInstance<Inet4Address>().ifEmpty { addrs }
    return working.firstNotNullOfOrNull { addr ->
        val reachable = try {
            // Each address gets a 1500 ms connect timeout, so three unreachable ones cost up to
            // 4.5 s.
            Socket().use { s -> s.connect(InetSocketAddress(addr, port), 1500); true }
        } catch (e: Exception) { false }
        if (reachable) addr.hostAddress else null
    }
}

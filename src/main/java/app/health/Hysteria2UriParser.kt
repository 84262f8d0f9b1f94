package app.health

import org.json.JSONObject
import java.net.URLDecoder

/**
 * Turns a hysteria2:// (or hy2://) share URI into a config of the hysteria2 client: JSON for the
 * tunnel (files/tuic/client.json, run by XrayVpnService) and YAML for a probe.
 * URI form: hysteria2://auth@host[:port][/]?sni=..&insecure=1&obfs=salamander&obfs-password=..&pinSHA256=..#name
 */
object Hysteria2UriParser : ConfigParser {
    /** The tunnel's local SOCKS port for Hysteria2 (PortLookup.socksPortFor). */
    private const val TUNNEL_SOCKS_PORT = 10809

    /**
     * The parsed URI in final form: server already carries a port, and sni always has a value.
     */
    private class Hy2Uri(
        val server: String,
        val auth: String,
        val sni: String,
        val insecure: Boolean,
        val obfsPassword: String?,
        val pinSha256: String?,
    )

    /** The client config (JSON) of the tunnel, with the SOCKS inbound on 127.0.0.1:10809. */
    @JvmStatic
    fun parseHysteria2Uri(uri: String, insecure: InsecureTlsDecision): String {
        val p = parse(uri, insecure)
        val tls = JSONObject().put("sni", p.sni).put("insecure", p.insecure)
        if (p.pinSha256 != null) tls.put("pinSHA256", p.pinSha256)
        val json = JSONObject()
            .put("server", p.server)
            .put("auth", p.auth)
            .put("tls", tls)
        if (p.obfsPassword != null) {
            json.put("obfs", JSONObject().put("type", "salamander").put("salamander", JSONObject().put("password", p.obfsPassword)))
        }
        json.put("socks5", JSONObject().put("listen", "127.0.0.1:$TUNNEL_SOCKS_PORT"))
        return json.toString()
    }

    /** The client config (YAML) of a probe, with the SOCKS inbound on 127.0.0.1:[socksPort]. */
    @JvmStatic
    fun buildHysteria2Config(socksPort: Int, uri: String): String {
        // Probes always use FromFlag, so the URI's insecure flag decides TLS verification.
        val p = parse(uri, InsecureTlsDecision.FromFlag)
        val sb = StringBuilder()
        sb.append("server: ").append(quote(p.server)).append('\n')
        sb.append("auth: ").append(quote(p.auth)).append('\n')
        sb.append("tls:\n")
        sb.append("  sni: ").append(quote(p.sni)).append('\n')
        // Written as a bare YAML boolean, true or false, unlike the quoted strings around it.
        sb.append("  insecure: ").append(p.insecure).append('\n')
        if (p.pinSha256 != null) sb.append("  pinSHA256: ").append(quote(p.pinSha256)).append('\n')
        if (p.obfsPassword != null) {
            sb.append("obfs:\n  type: salamander\n  salamander:\n    password: ").append(quote(p.obfsPassword)).append('\n')
        }
        sb.append("socks5:\n  listen: ").append(quote("127.0.0.1:$socksPort")).append('\n')
        return sb.toString()
    }

    private fun parse(uri: String, insecureDecision: InsecureTlsDecision): Hy2Uri {
        val text = uri.trim()
        val scheme = listOf("hysteria2://", "hy2://").firstOrNull { text.startsWith(it, ignoreCase = true) }
            ?: throw IllegalArgumentException("Not a hysteria2 URI")
        // The #name fragment is dropped before anything else is split, so a '?' or '@' inside the
        // name cannot affect parsing.
        val rest = text.substring(scheme.length).substringBefore('#')
        val beforeQuery = rest.substringBefore('?')
        val query = rest.substringAfter('?', "")
        val authority = beforeQuery.substringBefore('/')
        // Splitting at the last '@' keeps a raw '@' inside the auth part. Without any '@', the
        // auth is the empty string.
        val at = authority.lastIndexOf('@')
        val auth = if (at >= 0) decode(authority.substring(0, at)) else ""
        val hostPort = authority.substring(at + 1)
        if (hostPort.isEmpty()) throw IllegalArgumentException("Missing host in hysteria2 URI")
        // A bracketed IPv6 host keeps its brackets in the server address.
        val host: String
        val port: String
        // For example, "[::1]:8443" gives host "[::1]" and port "8443", and "h.example:8443" gives
        // host "h.example" and port "8443".
        if (hostPort.startsWith("[")) {
            host = hostPort.substringBefore(']') + "]"
            port = hostPort.substringAfter("]", "").removePrefix(":")
        } else {
            host = hostPort.substringBefore(':')
            port = hostPort.substringAfter(':', "")
        }
        if (host.isEmpty() || host == "[]") throw IllegalArgumentException("Missing host in hysteria2 URI")
        // Pairs without '=' are ignored. With a repeated key, associate keeps the last value.
        val params = query.split('&').filter { it.contains('=') }
            .associate { it.substringBefore('=') to decode(it.substringAfter('=')) }
        val insecure = when (insecureDecision) {
            InsecureTlsDecision.FromFlag -> params["insecure"].let { it == "1" || it.equals("true", ignoreCase = true) }
        }
        val obfs = params["obfs"]
        // An empty port becomes 443, so "h.example" gives server "h.example:443". SNI falls back
        // to the host with any brackets removed.
        return Hy2Uri(
            server = host + ":" + port.ifEmpty { "443" },
            auth = auth,
            sni = params["sni"]?.takeIf { it.isNotEmpty() } ?: host.removePrefix("[").removeSuffix("]"),
            insecure = insecure,
            obfsPassword = if (obfs.equals("salamander", ignoreCase = true)) params["obfs-password"].orEmpty() else null,
            pinSha256 = params["pinSHA256"]?.takeIf { it.isNotEmpty() },
        )
    }

    /**
     * URLDecoder also turns '+' into a space, so a literal plus must arrive percent-encoded as
     * %2B.
     */
    private fun decode(value: String): String = URLDecoder.decode(value, "UTF-8")

    // A YAML double-quoted scalar.
    private fun quote(value: String): String = "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
}

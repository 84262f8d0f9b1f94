package app.connect

import android.content.Context
import android.util.Log
import app.api.SomonApiClient
import app.identity.AppSetIdProvider
import app.connect.model.ConfigHints
import app.connect.model.ConnectionReport
import app.connect.model.FetchedConfig
import app.model.ServerEntry
import app.api.EntitlementCache
import app.health.NetworkType
import app.health.ProtocolConfig
import app.health.VpnProtocol
import com.drarirel.app.data.api.ApiException
import com.drarirel.app.data.api.SessionRevokedException
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.net.URLDecoder
import java.security.MessageDigest

/**
 * Has no fields beyond its constructor dependencies; all persistent state it touches lives in
 * tokenStore, serverStore, smartStore and files under context.filesDir.
 */
class ConnectRepository(
    private val context: Context,
    private val api: SomonApiClient,
    private val tokenStore: AuthStore,
    private val serverStore: ServerStore,
    private val smartStore: ConnectionStore,
    private val emergencyConfigProvider: EmergencyConfigLoader,
    private val entitlementCache: EntitlementCache,
    private val appSetIdProvider: AppSetIdProvider,
) {
    companion object {
        /**
         * validateConfig looks for these names in quotes anywhere in an aminyx config's text
         * rather than parsing JSON keys; a config lacking "psk" is rejected with psk named in the
         * message.
         */
        private val aminyxRequiredKeys = listOf("server", "server_public_key", "psk", "credential")
        /**
         * Lowercase because validateConfig lowercases the text before '=' on each line; an
         * amneziawg config needs all six of them.
         */
        private val obfuscationKeys = setOf("s1", "s2", "h1", "h2", "h3", "h4")
        /**
         * All or none: validateConfig rejects an AmneziaWG config that has, say, jc and jmin but
         * no jmax.
         */
        private val jitterKeys = setOf("jc", "jmin", "jmax")

        /**
         * Maps an exception to the FailureReason used in ConnectionFailure. An ApiException with
         * any other code, such as 500 or 402, falls through to Unknown, because the Network branch
         * excludes ApiException.
         */
        private fun classifyFailure(e: Exception): FailureReason = when {
            e is ApiException && e.code in 401..403 -> FailureReason.Auth
            e is ApiException && e.code == 404 -> FailureReason.ServerNotFound
            e is ApiException && e.code == 503 -> FailureReason.ConfigUnavailable
            e is IOException && e !is ApiException -> FailureReason.Network
            else -> FailureReason.Unknown
        }

        /**
         * Takes exact canonical names only; any other string, such as "vless-reality" or "VLESS",
         * becomes WireGuard, so it should get names already passed through normalizeProtocol.
         */
        internal fun parseProtocol(s: String): VpnProtocol = when (s) {
            "wireguard" -> VpnProtocol.WireGuard
            "amneziawg" -> VpnProtocol.AmneziaWG
            "vless" -> VpnProtocol.VLESS
            "hysteria2" -> VpnProtocol.Hysteria2
            "tuic" -> VpnProtocol.TUIC
            "aminyx" -> VpnProtocol.Aminyx
            else -> VpnProtocol.WireGuard
        }


        /**
         * Gives the lowercase names that promoteProfile stores and reportDeadProfile passes to
         * forgetProfile. They match what normalizeProtocol returns, so
         * parseProtocol(protocolName(p)) gives back p for every value.
         */
        internal fun protocolName(p: VpnProtocol): String = when (p) {
            VpnProtocol.WireGuard -> "wireguard"
            VpnProtocol.AmneziaWG -> "amneziawg"
            VpnProtocol.VLESS -> "vless"
            VpnProtocol.Hysteria2 -> "hysteria2"
            VpnProtocol.TUIC -> "tuic"
            VpnProtocol.Aminyx -> "aminyx"
        }

        /**
         * Derives a stable profile id and a transport summary from a config.
         * Peer public keys are only kept as a short hash.
         */
        fun buildProfile(config: ProtocolConfig, source: ConnectSource): ConnectParams {
            // The profile id is the first 8 bytes of SHA-256 over protocol and trimmed config
            // text, written as 16 hex digits. The trim lets text saved by writeAtomically, which
            // adds a trailing newline, hash to the same id when loadValidatedProfile rebuilds it.
            val fingerprint = MessageDigest.getInstance("SHA-256")
                .digest("${config.protocol}:${config.configText.trim()}".toByteArray())
                .take(8)
                .joinToString("") { "%02x".format(it) }

            // Each branch below assigns all four vals exactly once. VLESS parsing throws if the
            // JSON has no outbound whose protocol is vless or no vnext entry; loadValidatedProfile
            // catches that.
            val transport: String
            val port: Int?
            val mtu: Int?
            val peer: String?

            if (config.protocol == VpnProtocol.VLESS) {
                val stream = JSONObject(config.configText).getJSONArray("outbounds")
                    .let { list -> List(list.length()) { list.getJSONObject(it) } }
                    .first { it.optString("protocol") == "vless" }
                val endpoint = stream.getJSONObject("settings")
                    .getJSONArray("vnext")
                    .getJSONObject(0)
                // optString yields "" when streamSettings has no network, so "tcp" is used only
                // when streamSettings itself is missing; both cases end in TCP_REALITY.
                val network = stream.optJSONObject("streamSettings")
                    ?.optString("network")
                    ?: "tcp"
                transport = when {
                    // Network names compare case-insensitively, so "splitHTTP" maps to XHTTP_TLS
                    // and "gun" maps to GRPC_REALITY.
                    network.equals("xhttp", true) || network.equals("splithttp", true) -> "XHTTP_TLS"
                    network.equals("grpc", true) || network.equals("gun", true) -> "GRPC_REALITY"
                    else -> "TCP_REALITY"
                }
                // A missing or non-positive port in the first vnext entry is stored as null.
                port = endpoint.optInt("port").takeIf { it > 0 }
                mtu = null
                // For proxy protocols the peer is the server id rather than a key hash.
                peer = config.serverId
            } else if (config.protocol == VpnProtocol.Hysteria2 || config.protocol == VpnProtocol.TUIC) {
                val raw = config.configText.trim().substringAfter('@', "")
                val hostPort = raw.substringBefore('?').substringBefore('#').substringBefore('/').substringAfterLast(':', "")
                port = hostPort.toIntOrNull()
                transport = if (config.protocol == VpnProtocol.TUIC) "TUIC_UDP" else "HYSTERIA2_UDP"
                mtu = null
                peer = config.serverId
            } else {
                // Every protocol other than VLESS, Hysteria2 and TUIC takes this INI-style branch
                // and reports UDP. For Endpoint = h:51820 the part after the last ':' gives 51820;
                // with no ':' the whole value is tried as a number.
                val endpoint = findConfigValue(config.configText, "Endpoint")
                val rawPublicKey = findConfigValue(config.configText, "PublicKey")
                port = endpoint?.substringAfterLast(':', endpoint)?.toIntOrNull()
                mtu = findConfigValue(config.configText, "MTU")?.toIntOrNull()
                // Keeps only 6 bytes of the public key's SHA-256, as 12 hex digits, so prefs and
                // logs hold no full key.
                peer = rawPublicKey?.let {
                    MessageDigest.getInstance("SHA-256")
                        .digest(it.toByteArray())
                        .take(6)
                        .joinToString("") { byte -> "%02x".format(byte) }
                }
                transport = "UDP"
            }

            return ConnectParams(config, source, fingerprint, transport, port, mtu, peer)
        }

        /**
         * Returns the trimmed value of the first line whose text before '=' equals key, ignoring
         * case. A blank value, or a matching line with no '=', gives null, and later duplicate
         * lines are ignored.
         */
        private fun findConfigValue(config: String, key: String): String? {
            return config.lineSequence()
                .firstOrNull { it.substringBefore('=').trim().equals(key, ignoreCase = true) }
                ?.substringAfter('=', "")?.trim()
                ?.takeIf { it.isNotEmpty() }
        }

        /**
         * Folds backend aliases into the six canonical names after trimming and lowercasing, so "
         * WG " gives wireguard. Any other name throws IllegalStateException; fetchCandidateConfig
         * turns that into a ConnectionFailure.
         */
        fun normalizeProtocol(raw: String): String {
            return when (raw.trim().lowercase()) {
                "wireguard", "wg" -> "wireguard"
                "amneziawg", "awg" -> "amneziawg"
                "vless", "vless-xhttp", "vless-reality",
                "xray_reality", "xray_reality_tcp",
                "xray_reality_grpc", "xray_xhttp",
                "vless_xhttp", "xray", "xhttp",
                "vless_reality" -> "vless"
                "hysteria2", "xray_hysteria2", "hy2" -> "hysteria2"
                "xray_tuic", "tuic" -> "tuic"
                "aminyx" -> "aminyx"
                else -> error("Unsupported VPN protocol from backend: $raw")
            }
        }

        /** Turns a vless:// share link into a full Xray client config; other input is returned as is. */
        private fun expandVlessUrl(config: String, protocol: String, hints: ConfigHints): String {
            // Non-vless protocols come back untouched, while vless text that is not a share link
            // comes back trimmed.
            if (protocol != "vless") {
                return config
            }
            val trimmed = config.trim()
            if (!trimmed.startsWith("vless://", ignoreCase = true)) {
                return trimmed
            }
            var body = trimmed.removePrefix("vless://")
            val hashIndex = body.indexOf('#')
            if (hashIndex >= 0) {
                body = body.substring(0, hashIndex)
            }
            val queryIndex = body.indexOf('?')
            val authority = if (queryIndex >= 0) body.substring(0, queryIndex) else body
            val query = if (queryIndex >= 0) body.substring(queryIndex + 1) else ""
            val atIndex = authority.indexOf('@')
            // '@' needs at least one character on each side, so id@ and @h:443 both fail with
            // IllegalArgumentException.
            require(atIndex > 0 && atIndex < authority.length - 1) { "VLESS URL missing user@host" }
            val userId = authority.substring(0, atIndex)
            val hostPort = authority.substring(atIndex + 1)
            // The last ':' splits host from port, so the port must be the final segment. A
            // non-numeric port such as h:abc fails checkNotNull with IllegalStateException.
            val colonIndex = hostPort.lastIndexOf(':')
            require(colonIndex > 0) { "VLESS URL missing :port" }
            val host = hostPort.substring(0, colonIndex)
            val port = checkNotNull(hostPort.substring(colonIndex + 1).toIntOrNull()) { "VLESS URL has invalid port" }
            // Drops pairs that have no '=' or an empty name. Only values are URL-decoded, so %2F
            // in a path becomes '/', and toMap keeps the last of any duplicate names.
            val params = query.split('&').mapNotNull { pair ->
                val eq = pair.indexOf('=')
                if (eq <= 0) {
                    null
                } else {
                    pair.substring(0, eq) to URLDecoder.decode(pair.substring(eq + 1), Charsets.UTF_8.name())
                }
            }.toMap()
            // type chooses the stream branch below, and a missing type means TCP with Reality. The
            // SNI falls back from the link to hints.realitySni and then to the host itself.
            val network = (params["type"] ?: "tcp").lowercase()
            val sni = params["sni"] ?: hints.realitySni ?: host
            val fingerprint = params["fp"] ?: "chrome"
            val user = JSONObject()
            user.put("id", userId)
            user.put("encryption", "none")
            // There are three shapes: XHTTP over TLS, gRPC over Reality, and anything else as TCP
            // over Reality. Only the TCP shape puts a flow on the user object.
            val streamSettings = when (network) {
                "xhttp", "splithttp" -> {
                    val xhttpHost = params["host"] ?: sni
                    val path = params["path"] ?: "/"
                    val mode = params["mode"] ?: "stream-up"
                    val alpn = params["alpn"] ?: "h2"
                    JSONObject().apply {
                        put("network", "xhttp")
                        put("security", "tls")
                        put("tlsSettings", JSONObject().apply {
                            put("serverName", sni)
                            put("fingerprint", fingerprint)
                            put("allowInsecure", false)
                            put("alpn", JSONArray().put(alpn))
                        })
                        put("xhttpSettings", JSONObject().apply {
                            put("host", xhttpHost)
                            put("path", path)
                            put("mode", mode)
                            put("xmux", JSONObject().put("maxConcurrency", "256"))
                        })
                    }
                }
                "grpc", "gun" -> {
                    // Reality needs a public key from the link or from hints; with neither, the
                    // expansion throws and the fetch fails. A missing short id becomes the empty
                    // string.
                    val publicKey = params["pbk"] ?: hints.realityPbk
                        ?: throw IllegalStateException("VLESS gRPC URL missing pbk and hints.reality_pbk")
                    val shortId = params["sid"] ?: hints.realitySid ?: ""
                    val serviceName = params["serviceName"] ?: params["servicename"] ?: ""
                    JSONObject().apply {
                        put("network", "grpc")
                        put("security", "reality")
                        put("realitySettings", JSONObject().apply {
                            put("serverName", sni)
                            put("fingerprint", fingerprint)
                            put("publicKey", publicKey)
                            put("shortId", shortId)
                        })
                        put("grpcSettings", JSONObject().apply {
                            put("serviceName", serviceName)
                            put("multiMode", false)
                        })
                    }
                }
                else -> {
                    val publicKey = params["pbk"] ?: hints.realityPbk
                        ?: throw IllegalStateException("VLESS URL missing pbk and hints.reality_pbk")
                    val shortId = params["sid"] ?: hints.realitySid ?: ""
                    // The flow comes from the link, then hints.realityFlow, then xtls-rprx-vision.
                    val flow = params["flow"] ?: hints.realityFlow ?: "xtls-rprx-vision"
                    user.put("flow", flow)
                    JSONObject().apply {
                        put("network", "tcp")
                        put("security", "reality")
                        put("realitySettings", JSONObject().apply {
                            put("serverName", sni)
                            put("fingerprint", fingerprint)
                            put("publicKey", publicKey)
                            put("shortId", shortId)
                        })
                    }
                }
            }
            // The result has one SOCKS inbound and one vless outbound, so the proxy is also the
            // first outbound, as validateConfig requires.
            val xrayConfig = JSONObject().apply {
                put("log", JSONObject().put("loglevel", "warning"))
                put("inbounds", JSONArray().put(JSONObject().apply {
                    // The generated config is checked by validateConfig, which accepts it only if
                    // 10808 is in ConfigConstants.localPortRange and the listen address is loopback.
                    put("listen", "127.0.0.1")
                    put("port", 10808)
                    put("protocol", "socks")
                    put("settings", JSONObject().put("udp", true))
                }))
                put("outbounds", JSONArray().put(JSONObject().apply {
                    put("protocol", "vless")
                    put("settings", JSONObject().put("vnext", JSONArray().put(JSONObject().apply {
                        put("address", host)
                        put("port", port)
                        put("users", JSONArray().put(user))
                    })))
                    put("streamSettings", streamSettings)
                }))
            }
            // Serialised with a two-space indent. This text is what buildProfile hashes, so
            // changing the formatting changes the ids of newly fetched VLESS profiles.
            return xrayConfig.toString(2)
        }

        /**
         * Throws IllegalArgumentException with a reason when config cannot be used for protocol,
         * and returns normally otherwise. It runs on fresh backend text and on cached working
         * files before a profile is built.
         */
        fun validateConfig(config: String, protocol: String) {

            val c = config.trim()
            require(c.isNotEmpty()) { "VPN config is empty" }
            if (protocol == "vless" || protocol == "hysteria2" || protocol == "tuic") {
                val marker = when (protocol) {
                    "hysteria2" -> "hysteria2://"
                    "tuic" -> "tuic://"
                    else -> "vless://"
                }
                // A share link is accepted on its scheme alone; nothing else in the link is
                // checked here.
                if (c.startsWith(marker, ignoreCase = true)) {
                    return
                }
                // Not a share link: the config must be a safe single-proxy JSON config.
                val reason: String? = run {
                    val root = try {
                        JSONObject(c.trim())
                    } catch (_: Exception) {
                        return@run "конфиг не разбирается как JSON"
                    }
                    val inbounds = root.optJSONArray("inbounds") ?: return@run "в конфиге нет inbounds"
                    for (index in 0 until inbounds.length()) {
                        // Entries that are not objects are skipped, and a blank listen counts as
                        // IPv4 loopback.
                        val inbound = inbounds.optJSONObject(index) ?: continue
                        var listen = inbound.optString("listen")
                        if (listen.isBlank()) {
                            listen = "127.0.0.1"
                        }
                        if (listen != "127.0.0.1" && listen != "::1") {
                            return@run "inbound слушает $listen — конфиг сделал бы устройство открытым прокси"
                        }
                        // Xray uses "port" and sing-box uses "listen_port". A missing port reads
                        // as 0 and must then be in ConfigConstants.localPortRange to pass.
                        val portKey = if (inbound.has("port")) "port" else "listen_port"
                        val port = inbound.optInt(portKey)
                        if (port !in ConfigConstants.localPortRange) {
                            return@run "inbound на неожиданном порту: $port"
                        }
                    }
                    val outbounds = root.optJSONArray("outbounds") ?: return@run "в конфиге нет outbounds"
                    // The proxy is what remains after removing reserved tags and direct protocols.
                    // Both the Xray key protocol and the sing-box key type are checked; exactly
                    // one outbound may remain.
                    val proxies = (0 until outbounds.length())
                        .mapNotNull { outbounds.optJSONObject(it) }
                        .filter { it.optString("tag") !in ConfigConstants.reservedOutboundTags }
                        .filter { it.optString("protocol") !in ConfigConstants.directProtocols }
                        .filter { it.optString("type") !in ConfigConstants.directProtocols }
                    if (proxies.isEmpty()) {
                        return@run "в конфиге нет прокси-outbound"
                    }
                    if (proxies.size > 1) {
                        return@run "в конфиге больше одного прокси-outbound"
                    }
                    val proxy = proxies.single()
                    // Xray names the protocol under protocol and sing-box under type, so type is
                    // read only when protocol is blank.
                    var outboundProtocol = proxy.optString("protocol")
                    if (outboundProtocol.isBlank()) {
                        outboundProtocol = proxy.optString("type")
                    }
                    if (outboundProtocol !in ConfigConstants.proxyProtocols) {
                        return@run "неизвестный протокол outbound: $outboundProtocol"
                    }
                    // With no streamSettings the network is the empty string, which must itself be
                    // in ConfigConstants.transportNetworks to pass.
                    val network = proxy.optJSONObject("streamSettings")?.optString("network") ?: ""
                    if (network !in ConfigConstants.transportNetworks) {
                        return@run "неизвестный транспорт: $network"
                    }
                    // The first outbound must be the proxy object itself, compared by identity.
                    // Traffic that matches no rule goes to the first outbound, so a direct entry
                    // placed first would carry it outside the proxy.
                    val first = outbounds.optJSONObject(0)
                    if (first != null && first !== proxy) {
                        val tag = first.optString("tag")
                        return@run "первым outbound идёт «${if (tag.isBlank()) first.optString("protocol") else tag}», " +
                            "а не прокси — неучтённый трафик пойдёт мимо туннеля"
                    }
                    // route.final is checked only when both it and the proxy tag are non-blank, so
                    // an untagged proxy skips this check.
                    val proxyTag = proxy.optString("tag")
                    val route = root.optJSONObject("route")
                    val finalTag = route?.optString("final") ?: ""
                    if (!finalTag.isBlank() && !proxyTag.isBlank() && finalTag != proxyTag) {
                        return@run "route.final ведёт в «$finalTag», а не в прокси — весь трафик пойдёт мимо туннеля"
                    }
                    // Xray routing.rules takes precedence over sing-box route.rules when both
                    // exist. A rule that targets anything but the proxy tag and has none of the
                    // keys in ConfigConstants.routingRuleKeys is rejected. Rules that target the
                    // proxy tag always pass.
                    val rules = root.optJSONObject("routing")?.optJSONArray("rules") ?: route?.optJSONArray("rules")
                    if (rules != null) {
                        for (index in 0 until rules.length()) {
                            val rule = rules.optJSONObject(index) ?: continue
                            var target = rule.optString("outboundTag")
                            if (target.isBlank()) {
                                target = rule.optString("outbound")
                            }
                            if (!target.isBlank() && target != proxyTag &&
                                ConfigConstants.routingRuleKeys.none { rule.has(it) }
                            ) {
                                return@run "правило маршрутизации без условий уводит весь трафик в «$target»"
                            }
                        }
                    }
                    null
                }
                if (reason != null) {
                    throw IllegalArgumentException("Конфиг $protocol отвергнут: $reason")
                }
                return
            }
            // An aminyx config is checked as text only: it must start with '{' and contain each
            // required key in quotes. The message either asks for a JSON object or lists the
            // missing keys.
            if (protocol == "aminyx") {
                val missing = aminyxRequiredKeys.filter { "\"$it\"" !in c }
                if (!c.startsWith("{") || missing.isNotEmpty()) {
                    throw IllegalArgumentException(
                        if (missing.isEmpty()) "Конфиг aminyx отвергнут: ожидался JSON-объект"
                        else "Конфиг aminyx отвергнут: нет полей ${missing.joinToString(", ")}"
                    )
                }
                return
            }
            // What remains, wireguard and amneziawg, needs both INI section headers, matched
            // case-sensitively anywhere in the text.
            require("[Interface]" in c && "[Peer]" in c) {
                "VPN config is missing required sections"
            }
            if (protocol == "amneziawg") {
                // Keys are the lowercased text before '=' on each line, so "S1 = 10" and "s1=10"
                // both count. s1, s2 and h1 to h4 are required; S3 and S4 are not.
                val keys = c.lines().map { it.substringBefore('=').trim().lowercase() }.toSet()
                val missing = obfuscationKeys.filterNot(keys::contains)
                require(missing.isEmpty()) {
                    "AmneziaWG config missing required obfuscation keys: ${missing.joinToString(",")}"
                }
                val present = jitterKeys.filter(keys::contains)
                // buildEmergencyConfig writes Jc, Jmin and Jmax together, and only when junkCount
                // is above zero, which satisfies this all-or-none rule.
                require(present.isEmpty() || present.size == jitterKeys.size) {
                    "AmneziaWG config has incomplete jitter parameters"
                }
            }
        }
    }

    /** Builds a config from the embedded emergency inventory for one candidate. */
    fun buildEmergencyConfig(candidate: EmergencyCandidate): EmergencyReady? {
        // With no access, returns null for every candidate protocol without building anything.
        if (!entitlementCache.hasAccess()) {
            Log.i("VpnConfigRepository", "Embedded emergency build suppressed: no active entitlement")
            return null
        }

        return when (candidate.protocol) {
            "amneziawg" -> {
                val awg = candidate.server.amneziaWg ?: return null
                val pool = awg.peerPool
                // An empty peer pool gives no config. Otherwise the slot is the candidate's
                // peerIndex, or a stable bucket over the pool size from emergencyConfigProvider.
                if (pool.isEmpty()) return null
                val slot = candidate.peerIndex ?: emergencyConfigProvider.stableBucket(pool.size)
                val peer = pool[slot]
                val awgConfig = StringBuilder()
                    .appendLine("[Interface]")
                    .appendLine("PrivateKey = ${peer.privateKey}")
                    .appendLine("Address = ${peer.address}")
                    .appendLine("DNS = ${awg.dns.joinToString(", ")}")
                    .appendLine("MTU = ${awg.mtu}")
                    .apply {
                        val obf = awg.obfuscation
                        // The jitter lines appear only with a positive junkCount, and then all
                        // three together.
                        if (obf.junkCount > 0) {
                            appendLine("Jc = ${obf.junkCount}")
                            appendLine("Jmin = ${obf.junkMin}")
                            appendLine("Jmax = ${obf.junkMax}")
                        }
                    }
                    .appendLine("S1 = ${awg.obfuscation.padding1}")
                    .appendLine("S2 = ${awg.obfuscation.padding2}")
                    .appendLine("S3 = ${awg.obfuscation.padding3}")
                    .appendLine("S4 = ${awg.obfuscation.padding4}")
                    .appendLine("H1 = ${awg.obfuscation.header1}")
                    .appendLine("H2 = ${awg.obfuscation.header2}")
                    .appendLine("H3 = ${awg.obfuscation.header3}")
                    .appendLine("H4 = ${awg.obfuscation.header4}")
                    .appendLine()
                    .appendLine("[Peer]")
                    .appendLine("PublicKey = ${awg.serverPublicKey}")
                    .appendLine("Endpoint = ${candidate.server.endpoint}:${awg.port}")
                    .appendLine("AllowedIPs = ${awg.allowedIps}")
                    .appendLine("PersistentKeepalive = ${awg.persistentKeepalive}")
                    .toString()
                Log.i(
                    "EmergencyConfig",
                    "[EMERGENCY] Built AmneziaWG config for ${candidate.server.id} peer_index=${peer.index} (${candidate.server.endpoint}:${awg.port})"
                )
                // mtu_options travels through extra as a comma-joined string, so [1280, 1420]
                // becomes "1280,1420" and is parsed back further down.
                ProtocolConfig(
                    candidate.server.id,
                    candidate.server.name,
                    awgConfig,
                    VpnProtocol.AmneziaWG,
                    mapOf("emergency" to "true", "mtu_options" to awg.mtuOptions.joinToString(","))
                )
            }
            "xray_reality" -> {
                // Reality and XHTTP candidates get the same loopback SOCKS 10808 inbound as
                // expandVlessUrl, with inventory values in place of link parameters.
                val reality = candidate.server.reality ?: return null
                val xrayConfig = JSONObject().apply {
                    put("log", JSONObject().put("loglevel", "warning"))
                    put("inbounds", JSONArray().put(JSONObject().apply {
                        put("listen", "127.0.0.1")
                        put("port", 10808)
                        put("protocol", "socks")
                        put("settings", JSONObject().put("udp", true))
                    }))
                    put("outbounds", JSONArray().put(JSONObject().apply {
                        put("protocol", "vless")
                        put("settings", JSONObject().put("vnext", JSONArray().put(JSONObject().apply {
                            put("address", candidate.server.endpoint)
                            put("port", reality.port)
                            put("users", JSONArray().put(JSONObject().apply {
                                put("id", reality.uuid)
                                put("encryption", "none")
                                put("flow", reality.flow)
                            }))
                        })))
                        put("streamSettings", JSONObject().apply {
                            put("network", "tcp")
                            put("security", "reality")
                            put("realitySettings", JSONObject().apply {
                                put("serverName", reality.sni)
                                put("fingerprint", reality.fingerprint)
                                put("publicKey", reality.publicKey)
                                put("shortId", reality.shortId)
                            })
                        })
                    }))
                }
                Log.i(
                    "EmergencyConfig",
                    "[EMERGENCY] Built Reality config for ${candidate.server.id} (${candidate.server.endpoint}:${reality.port})"
                )
                ProtocolConfig(
                    candidate.server.id,
                    candidate.server.name,
                    xrayConfig.toString(2),
                    VpnProtocol.VLESS,
                    mapOf("emergency" to "true")
                )
            }
            "xray_xhttp" -> {
                // A missing xhttp block gives null, the same as an unknown candidate protocol.
                val xhttp = candidate.server.xhttp ?: return null
                val xrayConfig = JSONObject().apply {
                    put("log", JSONObject().put("loglevel", "warning"))
                    put("inbounds", JSONArray().put(JSONObject().apply {
                        put("listen", "127.0.0.1")
                        put("port", 10808)
                        put("protocol", "socks")
                        put("settings", JSONObject().put("udp", true))
                    }))
                    put("outbounds", JSONArray().put(JSONObject().apply {
                        put("protocol", "vless")
                        put("settings", JSONObject().put("vnext", JSONArray().put(JSONObject().apply {
                            put("address", candidate.server.endpoint)
                            put("port", xhttp.port)
                            put("users", JSONArray().put(JSONObject().apply {
                                put("id", xhttp.uuid)
                                put("encryption", "none")
                            }))
                        })))
                        put("streamSettings", JSONObject().apply {
                            put("network", "xhttp")
                            put("security", "tls")
                            put("tlsSettings", JSONObject().apply {
                                put("serverName", xhttp.sni)
                                put("fingerprint", xhttp.fingerprint)
                                put("alpn", JSONArray().put(xhttp.alpn))
                            })
                            put("xhttpSettings", JSONObject().apply {
                                put("host", xhttp.host)
                                put("path", xhttp.path)
                                put("mode", xhttp.mode)
                                put("xmux", JSONObject().put("maxConcurrency", "256"))
                            })
                        })
                    }))
                }
                Log.i(
                    "EmergencyConfig",
                    "[EMERGENCY] Built XHTTP config for ${candidate.server.id} " +
                        "(${candidate.server.endpoint}:${xhttp.port} host=${xhttp.host} path=${xhttp.path})"
                )
                ProtocolConfig(
                    candidate.server.id,
                    candidate.server.name,
                    xrayConfig.toString(2),
                    VpnProtocol.VLESS,
                    mapOf("emergency" to "true")
                )
            }
            else -> null
        }?.let {
            // Only AmneziaWG and VLESS configs come out of the branches above; the wireguard name
            // covers any other value.
            val protocolName = when (it.protocol) {
                VpnProtocol.AmneziaWG -> "amneziawg"
                VpnProtocol.VLESS -> "vless"
                else -> "wireguard"
            }
            Log.i("VpnConfigRepository", "[EMERGENCY] Embedded candidate prepared: ${candidate.server.id}/${candidate.protocol}")
            // Splits mtu_options back into integers and drops entries that do not parse, so
            // "1280,x" gives [1280]. Reality and XHTTP configs have no such entry and get an empty
            // list.
            val mtuOptions = (it.extra["mtu_options"] as String?)?.split(",")?.mapNotNull { x -> x.trim().toIntOrNull() } ?: emptyList()
            EmergencyReady(
                ConnectSource.EmbeddedEmergency,
                protocolName,
                candidate.server.id,
                candidate.server.name,
                ConfigHints(mtuOptions = mtuOptions),
                it.configText
            )
        }
    }

    /**
     * The live config file that promoteProfile overwrites for a protocol. wireguard, amneziawg,
     * null and any unknown name all share wg/tunnel.conf.
     */
    private fun activeConfigFile(protocol: String?): File {
        val path = when (protocol) {
            "aminyx" -> "aminyx/config.json"
            "hysteria2" -> "hysteria2/active.uri"
            "tuic" -> "tuic/active.uri"
            "vless" -> "xray/user-config.json"
            else -> "wg/tunnel.conf"
        }
        return File(context.filesDir, path)
    }

    /**
     * Acts only while the network's saved profile still has profileId, so a call for an older id
     * leaves a newer saved profile alone. It deletes the working file and removes the same eleven
     * last-connection keys that promoteProfile writes; the health entry is kept.
     */
    private fun forgetProfile(networkType: NetworkType, profileId: String?, protocol: String) {
        val store = smartStore
        if (store.loadLastSuccessful(networkType)?.profileId != profileId) {
            return
        }
        workingConfigFile(networkType, protocol).delete()
        val current = store.loadLastSuccessful(networkType)
        // A null profileId also matches a saved profile that has no id, as the check above lets it
        // through.
        if (profileId == null || current?.profileId == profileId) {
            val prefix = ConnectionStore.lastConnectionPrefix(networkType)
            store.prefs.edit()
                .remove(prefix + "server_id")
                .remove(prefix + "protocol")
                .remove(prefix + "server_name")
                .remove(prefix + "connect_time")
                .remove(prefix + "timestamp")
                .remove(prefix + "profile_id")
                .remove(prefix + "transport")
                .remove(prefix + "port")
                .remove(prefix + "mtu")
                .remove(prefix + "peer")
                .remove(prefix + "source")
                .apply()
        }
    }

    /**
     * Asks vpn/bundle for the protocols of serverId. A plain 401 clears the stored token and
     * retries once with a fresh guest token. Any other failure, including a revoked session, gives
     * an empty list instead of an exception.
     */
    suspend fun discoverServerProtocols(serverId: String): List<String> {
        return try {
            val token = tokenStore.accessToken ?: refreshGuestToken()
            try {
                api.execute("vpn/bundle", { api.bundleRequest(serverId, token) }, { api.parseBundle(it) })
            } catch (e: ApiException) {
                if (e.code != 401 || e is SessionRevokedException) {
                    return emptyList()
                }
                tokenStore.prefs.edit().remove("access_token").apply()
                val fresh = refreshGuestToken()
                api.execute("vpn/bundle", { api.bundleRequest(serverId, fresh) }, { api.parseBundle(it) })
            }
        } catch (e: Exception) {
            Log.w("VpnConfigRepository", "discoverServerProtocols($serverId) failed: ${e.message}")
            emptyList()
        }
    }

    /**
     * With no explicit server, the selected server is reused only if its protocol matches the
     * requested one after normalizing. For example, a selected wireguard server with protocol
     * vless sends null, so the backend chooses the server.
     */
    private suspend fun fetchFromBackend(requestedServerId: String?, protocol: String?): EmergencyReady {
        var serverId = requestedServerId
        if (serverId == null) {
            val saved = serverStore.selectedServerId
            serverId = if (saved == null) {
                null
            } else {
                if (protocol != null) {
                    val wanted = normalizeProtocol(protocol)
                    val entry = serverStore.loadServers().filterIsInstance<ServerEntry>().firstOrNull { it.id == saved }
                    val entryProtocol = entry?.protocol?.let { normalizeProtocol(it) }
                    if (entryProtocol != wanted) null else saved
                } else {
                    saved
                }
            }
        }
        // Runs normalize, link expansion and validation in that order. Validation therefore sees
        // the expanded JSON and cannot accept a vless link on its scheme alone.
        val fetched = requestConfig(serverId, protocol)
        val normalized = normalizeProtocol(fetched.protocol)
        val hints = fetched.hints
        val config = expandVlessUrl(fetched.config, normalized, hints)
        validateConfig(config, normalized)
        Log.i(
            "VpnConfigRepository",
            "Config fetched from backend (${config.length} bytes, protocol=$normalized, server=$serverId)"
        )
        return EmergencyReady(ConnectSource.Network, normalized, serverId, hints = hints, config = config)
    }

    /**
     * Any Exception from fetching, normalizing, expanding or validating is logged and returned as
     * a ConnectionFailure. Callers must check whether an EmergencyReady or a ConnectionFailure
     * came back.
     */
    suspend fun fetchCandidateConfig(candidate: CandidateConfig): Any {
        try {
            val fetched = requestConfig(candidate.serverId, candidate.protocol)
            val protocol = normalizeProtocol(fetched.protocol)
            val hints = fetched.hints
            val config = expandVlessUrl(fetched.config, protocol, hints)
            validateConfig(config, protocol)
            Log.i(
                "VpnConfigRepository",
                "Config fetched for candidate ${candidate.serverId}/${candidate.protocol} (${config.length} bytes)"
            )
            return EmergencyReady(
                ConnectSource.Network,
                protocol,
                candidate.serverId,
                candidate.serverName,
                hints,
                config
            )
        } catch (e: Exception) {
            Log.w("VpnConfigRepository", "Config fetch failed for ${candidate.serverId}/${candidate.protocol}: ${e.message}")
            return ConnectionFailure(classifyFailure(e), e.message ?: e.javaClass.simpleName)
        }
    }

    /**
     * Lists servers using the stored token or a new guest token. A revoked session is rethrown
     * before the ApiException branch, so it is not taken for an expired token. A 401 retries once
     * with a fresh guest token; other codes propagate.
     */
    suspend fun fetchServers(): List<ServerEntry> {
        val token = tokenStore.accessToken ?: refreshGuestToken()
        return try {
            api.execute("servers", { api.serversRequest(token) }, { ServerEntry.parseList(it) })
        } catch (e: SessionRevokedException) {
            throw e
        } catch (e: ApiException) {
            if (e.code != 401) {
                throw e
            }
            tokenStore.prefs.edit().remove("access_token").apply()
            val fresh = refreshGuestToken()
            api.execute("servers", { api.serversRequest(fresh) }, { ServerEntry.parseList(it) })
        }
    }

    /**
     * Uses the same token handling as fetchServers, for vpn/config. If the retried call fails,
     * that failure propagates with no further retry.
     */
    private suspend fun requestConfig(serverId: String?, protocol: String?): FetchedConfig {
        val token = tokenStore.accessToken ?: refreshGuestToken()
        return try {
            api.execute("vpn/config", { api.configRequest(token, serverId, protocol) }, { api.parseConfig(it) })
        } catch (e: SessionRevokedException) {
            throw e
        } catch (e: ApiException) {
            if (e.code != 401) {
                throw e
            }
            Log.i("VpnConfigRepository", "Token rejected (401), re-authenticating as guest")
            tokenStore.prefs.edit().remove("access_token").apply()
            val fresh = refreshGuestToken()
            api.execute("vpn/config", { api.configRequest(fresh, serverId, protocol) }, { api.parseConfig(it) })
        }
    }

    /** Picks the protocol of the locally installed tunnel config. */
    private fun resolveLocalProtocol(protocol: String?): String {
        val normalized = protocol?.let { normalizeProtocol(it) }
        if (normalized == "vless") {
            return "vless"
        }
        val keys = activeConfigFile(normalized).readText(Charsets.UTF_8)
            .lineSequence()
            .map { it.substringBefore('=').trim().lowercase() }
            .toSet()
        return if (obfuscationKeys.all { it in keys }) "amneziawg" else "wireguard"
    }

    /**
     * Returns the saved profile for networkType only if its file still hashes to the stored id.
     * Emergency-source saves are forgotten, LTE_BAD profiles are skipped but kept, and a missing
     * or empty working file gives null without clearing anything.
     */
    fun loadValidatedProfile(networkType: NetworkType): ConnectParams? {
        val store = smartStore
        val saved = store.loadLastSuccessful(networkType) ?: return null
        val profileId = saved.profileId ?: return null
        val protocol = saved.protocol
        if (saved.source == "EmbeddedEmergency") {
            Log.w(
                "VpnConfigRepository",
                "Discarding legacy ${networkType.name} emergency cache id=$profileId" +
                    " — Phase 2 (/vpn/config) will fetch the per-user profile on this connect attempt"
            )
            forgetProfile(networkType, profileId, protocol)
            return null
        }
        // reportDeadProfile sets LTE_BAD after repeated cellular failures, and promoteProfile
        // replaces it with HEALTHY.
        if (store.prefs.getString(ConnectionStore.healthPrefix(networkType, profileId), null) == "LTE_BAD") {
            Log.w("VpnConfigRepository", "Skipping rejected ${networkType.name} profile id=$profileId")
            return null
        }
        val file = workingConfigFile(networkType, protocol)
        if (file.isFile && file.length() != 0L) {
            try {
                val text = file.readText(Charsets.UTF_8)
                validateConfig(text, protocol)
                // Rebuilt from the saved protocol name, which parseProtocol maps back to the enum
                // that protocolName produced in promoteProfile.
                val config = ProtocolConfig(
                    saved.serverId,
                    saved.serverName ?: "Saved ${networkType.name} profile",
                    text,
                    parseProtocol(protocol),
                    emptyMap<String, String>()
                )
                val profile = buildProfile(config, ConnectSource.LocalFallback)
                // A file edited or replaced since promotion hashes to a different id, so it is
                // discarded together with its prefs.
                if (profile.profileId != profileId) {
                    Log.w("VpnConfigRepository", "Discarding mismatched ${networkType.name} cached profile")
                    forgetProfile(networkType, profileId, protocol)
                    return null
                }
                Log.i("VpnConfigRepository", "Loaded validated ${networkType.name} profile id=${profile.profileId}")
                return profile
            } catch (e: Exception) {
                Log.w("VpnConfigRepository", "Discarding invalid ${networkType.name} cached profile: ${e.message}")
                forgetProfile(networkType, profileId, protocol)
            }
        }
        return null
    }

    /** On cellular and Wi-Fi, a profile must point at one of the endpoints listed for that network. */
    fun isProfileAllowed(networkType: NetworkType, profile: ConnectParams): Boolean {
        // Network types other than cellular and Wi-Fi are never restricted. If the embedded
        // inventory lists no endpoint preferring this network, every profile passes. Otherwise the
        // config text must contain one of those endpoint strings verbatim.
        val configText = profile.config.configText
        if (networkType != NetworkType.CELLULAR && networkType != NetworkType.WIFI) {
            return true
        }
        val endpoints = emergencyConfigProvider.loadEmbeddedConfig()?.servers?.filterIsInstance<EmbeddedServer>()
            ?.filter { networkType.name in it.preferredNetworks }
            ?.map { it.endpoint }
            ?: emptyList()
        if (endpoints.isEmpty()) {
            return true
        }
        return endpoints.any { configText.contains(it) }
    }

    suspend fun fetchConfig(protocol: String?, serverId: String?): Any {
        // Makes at most two backend attempts. Attempt 1 retries after 300 ms only on a 5xx
        // ApiException or another IOException. On attempt 2 retry is false because 2 < 2 fails, so
        // the loop breaks; other errors, such as validation failures, stop at once.
        var failure: Exception? = null
        val allowLocalFallback = false
        var attempt = 1
        while (attempt < 3) {
            try {
                return fetchFromBackend(serverId, protocol)
            } catch (e: Exception) {
                failure = e
                val retry = attempt < 2 &&
                    (if (e is ApiException) e.code in 500..599 else e is IOException)
                Log.w("VpnConfigRepository", "Backend fetch failed on attempt $attempt: ${e.message}; retry=$retry")
                if (!retry) {
                    break
                }
                delay(300L)
                attempt++
            }
        }
        val error = failure ?: IllegalStateException("Unknown config fetch failure")
        // HTTP 402 is reported as Auth with the message paywall_blocked, ahead of classifyFailure,
        // which would give Unknown.
        if ((error as? ApiException)?.code == 402) {
            Log.i("VpnConfigRepository", "Paywall block (HTTP 402): refusing emergency/local fallback")
            return ConnectionFailure(FailureReason.Auth, "paywall_blocked")
        }
        if (!allowLocalFallback) {
            return ConnectionFailure(classifyFailure(error), error.message ?: error.javaClass.simpleName)
        }
        val active = resolveLocalProtocol(protocol)
        val tiers = listOf(
            tierConfigFile(active, "primary"),
            tierConfigFile(active, "backup"),
            tierConfigFile(active, "emergency"),
            activeConfigFile(active)
        )
        val tier = tiers.firstOrNull { it.isFile && it.length() > 0L }
        if (tier != null) {
            val target = activeConfigFile(active)
            val ready = if (tier.absolutePath == target.absolutePath) {
                target.length() > 0L
            } else {
                try {
                    target.parentFile?.mkdirs()
                    tier.copyTo(target, overwrite = true)
                    Log.i(
                        "VpnConfigRepository",
                        "Restored $active tunnel config from ${tier.name} (${tier.length()} bytes)"
                    )
                    true
                } catch (e: Exception) {
                    Log.w("VpnConfigRepository", "Failed to restore $active from tier: ${e.message}")
                    false
                }
            }
            if (ready) {
                Log.i("VpnConfigRepository", "Falling back to cached tier for $active (backend was: ${error.message})")
                return EmergencyReady(ConnectSource.LocalFallback, active)
            }
        }
        var emergency: EmergencyReady? = null
        for (candidate in emergencyConfigProvider.serversFor(NetworkType.OTHER)) {
            if (protocol != null) {
                val matches = when (protocol) {
                    "vless" -> candidate.protocol == "xray_reality"
                    "amneziawg" -> candidate.protocol == "amneziawg"
                    "wireguard" -> candidate.protocol == "amneziawg"
                    else -> false
                }
                if (!matches) {
                    continue
                }
            }
            emergency = buildEmergencyConfig(candidate)
            if (emergency != null) {
                break
            }
        }
        if (emergency != null) {
            return emergency
        }
        return ConnectionFailure(classifyFailure(error), error.message ?: error.javaClass.simpleName)
    }

    /**
     * Saves a connected profile as the network's validated profile; emergency-source profiles are
     * refused. It removes the old working file if the id or protocol changed, writes both files,
     * writes the last-connection keys, then in a separate edit marks health HEALTHY and clears the
     * failure count.
     */
    fun promoteProfile(networkType: NetworkType, profile: ConnectParams, connectTimeMs: Int?) {
        val source = profile.source
        val profileId = profile.profileId
        if (source == ConnectSource.EmbeddedEmergency) {
            Log.i(
                "VpnConfigRepository",
                "Not promoting ${source.name} ${networkType.name} profile id=$profileId" +
                    " to validated cache (would short-circuit per-user identity on next connect)"
            )
            return
        }
        val config = profile.config
        val protocol = protocolName(config.protocol)
        val store = smartStore
        val saved = store.loadLastSuccessful(networkType)
        if (saved != null) {
            // The same id and protocol means the same working file path, which is overwritten
            // below instead.
            if (saved.profileId != profileId || saved.protocol != protocol) {
                workingConfigFile(networkType, saved.protocol).delete()
            }
        }
        // Writes the per-network working copy that loadValidatedProfile reads, and the shared
        // active file for the protocol.
        writeAtomically(workingConfigFile(networkType, protocol), config.configText)
        writeAtomically(activeConfigFile(protocol), config.configText)
        val prefix = ConnectionStore.lastConnectionPrefix(networkType)
        val prefs = store.prefs
        // Null connect time, port and mtu are stored as 0, so readers cannot tell a missing port
        // from port 0.
        val editor = prefs.edit()
            .putString(prefix + "server_id", config.serverId)
            .putString(prefix + "protocol", protocol)
            .putString(prefix + "server_name", config.serverName)
            .putInt(prefix + "connect_time", connectTimeMs ?: 0)
            .putLong(prefix + "timestamp", System.currentTimeMillis())
            .putString(prefix + "profile_id", profileId)
            .putString(prefix + "transport", profile.transport)
            .putInt(prefix + "port", profile.port ?: 0)
            .putInt(prefix + "mtu", profile.mtu ?: 0)
            .putString(prefix + "peer", profile.peer)
            .putString(prefix + "source", source.name)
        // legacy_profile_handled is written without the network prefix, so it is one flag set by
        // any network except OTHER.
        if (networkType != NetworkType.OTHER) {
            editor.putBoolean("legacy_profile_handled", true)
        }
        editor.apply()
        // Removing the failure key resets reportDeadProfile's 24-hour count for this profile on
        // this network.
        prefs.edit()
            .putString(ConnectionStore.healthPrefix(networkType, profileId), "HEALTHY")
            .remove(ConnectionStore.profileFailPrefix(networkType, profileId))
            .apply()
        Log.i(
            "VpnConfigRepository",
            "Validated ${networkType.name} profile id=$profileId transport=${profile.transport}" +
                " port=${profile.port} mtu=${profile.mtu} peer=${profile.peer}"
        )
    }

    /**
     * Authenticates as a guest, sending the stored guest_id if it is non-empty and an app set id
     * if one arrives within 2 seconds, otherwise null. The new access token always replaces the
     * stored one; the guest id changes only when the response carries a non-empty one.
     */
    suspend fun refreshGuestToken(): String {
        val guestId = tokenStore.prefs.getString("guest_id", null)?.takeIf { it.isNotEmpty() }
        val appSetId = withTimeoutOrNull(2000L) { appSetIdProvider.appSetId() }
        val auth = api.execute("auth/guest", { api.guestRequest(guestId, appSetId) }, { api.parseGuestAuth(it) })
        tokenStore.accessToken = auth.accessToken
        if (auth.guestId.isNotEmpty()) {
            tokenStore.guestId = auth.guestId
        }
        return auth.accessToken
    }

    /**
     * Records one failure in a 24-hour window (86,400,000 ms) and writes a health verdict. On
     * cellular, a count of 1 gives DEAD_DATA_PATH and a count of 2 or more gives LTE_BAD. Other
     * networks always get DEAD_DATA_PATH.
     */
    fun reportDeadProfile(networkType: NetworkType, profile: ConnectParams) {
        val store = smartStore
        val profileId = profile.profileId
        val failureKey = ConnectionStore.profileFailPrefix(networkType, profileId)
        store.recordTimestamp(86_400_000L, failureKey)
        val failures = store.countRecent(86_400_000L, failureKey)
        val verdict = if (networkType == NetworkType.CELLULAR && failures >= 2) {
            HealthState.LTE_BAD
        } else {
            HealthState.DEAD_DATA_PATH
        }
        val prefs = store.prefs
        prefs.edit().putString(ConnectionStore.healthPrefix(networkType, profileId), verdict.name).apply()
        // The saved profile is forgotten only if it is still this id. The verdict written above
        // stays, so loadValidatedProfile will skip an LTE_BAD id.
        forgetProfile(networkType, profileId, protocolName(profile.config.protocol))
        Log.e(
            "VpnConfigRepository",
            "DEAD_DATA_PATH network=${networkType.name} profile=$profileId transport=${profile.transport} port=${profile.port}"
        )
        // These two checks only log; they change no state.
        if (networkType == NetworkType.CELLULAR &&
            prefs.getString(ConnectionStore.healthPrefix(NetworkType.WIFI, profileId), null) == "HEALTHY"
        ) {
            Log.w("VpnConfigRepository", "WIFI_ONLY_PROFILE profile=$profileId port=${profile.port}")
        }
        if (verdict == HealthState.LTE_BAD) {
            Log.w("VpnConfigRepository", "LTE_BAD_PROFILE profile=$profileId port=${profile.port}")
        }
    }

    /**
     * Best effort: token refresh or report errors are logged and swallowed, and unlike the config
     * calls, a 401 is not retried.
     */
    suspend fun sendConnectionReport(
        serverId: String?,
        protocol: String?,
        success: Boolean,
        connectTimeMs: Int? = null,
        error: String? = null,
        diagnostics: JSONObject? = null
    ) {
        try {
            val token = tokenStore.accessToken ?: refreshGuestToken()
            api.reportConnection(token, ConnectionReport(serverId, protocol, success, connectTimeMs, error, diagnostics))
            Log.i("VpnConfigRepository", "Connection report sent: server=$serverId protocol=$protocol success=$success")
        } catch (e: Exception) {
            Log.w("VpnConfigRepository", "Failed to send connection report: ${e.message}")
        }
    }

    private fun tierConfigFile(protocol: String, tier: String): File {
        val name = when (protocol) {
            "vless" -> "vless"
            "amneziawg" -> "amneziawg"
            else -> "wireguard"
        }
        return File(context.filesDir, "configs/$name/$tier.conf")
    }

    /**
     * Per-network working copy; for example, CELLULAR with vless gives
     * configs/working/cellular/vless.conf. Unknown protocol names all share wireguard.conf.
     */
    private fun workingConfigFile(networkType: NetworkType, protocol: String): File {
        val type = networkType.name.lowercase()
        val name = when (protocol) {
            "hysteria2" -> "hysteria2"
            "vless" -> "vless"
            "amneziawg" -> "amneziawg"
            "tuic" -> "tuic"
            "aminyx" -> "aminyx"
            else -> "wireguard"
        }
        return File(context.filesDir, "configs/working/$type/$name.conf")
    }

    /**
     * Writes the text, trimmed and ending in one newline, to a .tmp sibling and renames it over
     * destination; if the rename fails, it copies the temporary file and deletes it. The trim
     * matches buildProfile's trim, so the stored profile id stays valid for the written text.
     */
    private fun writeAtomically(destination: File, text: String) {
        destination.parentFile?.mkdirs()
        val temporary = File(destination.parentFile ?: context.filesDir, "${destination.name}.tmp")
        temporary.writeText(text.trim() + "\n", Charsets.UTF_8)
        if (!temporary.renameTo(destination)) {
            temporary.copyTo(destination, overwrite = true)
            temporary.delete()
        }
    }

}

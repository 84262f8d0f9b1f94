package app.health;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

import kotlin.collections.MapsKt;

public final class TuicUriParser implements ConfigParser {
    /**
     * Three separate instances of a class with no fields of its own; all the parsing shown is
     * static.
     */
    public static final TuicUriParser primary = new TuicUriParser();
    public static final TuicUriParser secondary = new TuicUriParser();
    public static final TuicUriParser fallback = new TuicUriParser();

    public static String escapeJsonString(String value) {
        return K4.n_2.R(K4.n_2.R(value, "\\", "\\\\", false), "\"", "\\\"", false);
    }

    public static boolean isIpLiteral(String host) {
        char[] brackets = {'[', ']'};
        int end = host.length() - 1;
        int start = 0;
        boolean startDone = false;
        // The trim has two phases. start first moves past leading brackets, then end moves back
        // past trailing ones. An all-bracket host such as "[]" ends with start past end and yields
        // an empty string.
        while (start <= end) {
            char ch = host.charAt(!startDone ? start : end);
            int index = 0;
            int matchIndex = -1;
            while (true) {
                if (index >= 2) {
                    break;
                }
                if (ch == brackets[index]) {
                    matchIndex = index;
                    break;
                }
                index++;
            }
            boolean isBracket = matchIndex >= 0;
            if (!startDone) {
                if (!isBracket) {
                    startDone = true;
                } else {
                    start++;
                }
            } else {
                if (!isBracket) {
                    break;
                }
                end--;
            }
        }
        // Host with surrounding brackets removed
        String trimmed = host.subSequence(start, end + 1).toString();
        boolean result = true;
        if (K4.g_2.X(trimmed, ':')) {
            return true;
        }
        if (trimmed.length() > 0) {
            for (int i = 0; i < trimmed.length(); i++) {
                char ch = trimmed.charAt(i);
                if (!Character.isDigit(ch) && ch != '.') {
                    return false;
                }
            }
            return result;
        }
        result = false;
        return result;
    }

    /**
     * Bit 2 of flags replaces socksPort with 10810, and bit 4 drops the resolver. For example,
     * flags 6 gives port 10810 and no lookup, while flags 0 uses both arguments as passed.
     */
    public static String buildTuicConfig(String uri, int socksPort, HostResolverFunction resolverFn, int flags) throws UnsupportedEncodingException {
        int port = (flags & 2) != 0 ? 10810 : socksPort;
        HostResolverFunction host = (flags & 4) != 0 ? null : resolverFn;
        C4.k_2.e(uri, "uri");
        // The scheme test comes before any parsing, so any other input fails with
        // IllegalArgumentException right away.
        if (!K4.n_2.T(uri, "tuic://", true)) {
            throw new IllegalArgumentException("Not a tuic URI");
        }
        String withoutFragment = K4.g_2.w0(K4.g_2.m0(uri, "tuic://"), '#');
        String authority = K4.g_2.w0(withoutFragment, '?');
        String query = "";
        if (K4.g_2.X(withoutFragment, '?')) {
            query = K4.g_2.t0(withoutFragment, '?', withoutFragment);
        }
        int atIndex = K4.g_2.g0(authority, '@', 0, 6);
        // A position of 0 or less fails, so the user part before '@' must be at least one
        // character long.
        if (atIndex <= 0) {
            throw new IllegalArgumentException("Missing uuid:password@ in tuic URI");
        }
        String userInfo = authority.substring(0, atIndex);
        C4.k_2.d(userInfo, "substring(...)");
        String hostPort = authority.substring(atIndex + 1);
        C4.k_2.d(hostPort, "substring(...)");
        int colonIndex = K4.g_2.c0(userInfo, ':', 0, false, 6);
        if (colonIndex <= 0) {
            throw new IllegalArgumentException("Missing uuid:password in tuic URI");
        }
        String rawUuid = userInfo.substring(0, colonIndex);
        C4.k_2.d(rawUuid, "substring(...)");
        // Decoding happens after the split, so an encoded %3A in the uuid does not move the split
        // point. URLDecoder also turns '+' into a space, so a literal plus must arrive as %2B.
        String uuid = URLDecoder.decode(rawUuid, "UTF-8");
        C4.k_2.d(uuid, "decode(...)");
        String rawPassword = userInfo.substring(colonIndex + 1);
        C4.k_2.d(rawPassword, "substring(...)");
        String password = URLDecoder.decode(rawPassword, "UTF-8");
        C4.k_2.d(password, "decode(...)");
        String server = K4.g_2.x0(hostPort, hostPort);
        // A bracketed IPv6 host is dialled, and named in TLS, without its brackets.
        if (server.startsWith("[") && server.endsWith("]")) {
            server = server.substring(1, server.length() - 1);
        }
        // A port text that yields null fails with IllegalStateException, unlike the earlier
        // IllegalArgumentException checks. No range check follows, so 70000 is accepted.
        Integer parsedPort = K4.n_2.U(K4.g_2.v0(hostPort, ':', hostPort));
        if (parsedPort == null) {
            throw new IllegalStateException("tuic URI has invalid port");
        }
        int serverPort = parsedPort.intValue();
        // Parameters without '=' or with an empty key are dropped, and keys are not decoded. With
        // a repeated key, toMap keeps the last value, so alpn=h2&alpn=h3 gives h3.
        Iterable params = K4.g_2.q0(query, new char[]{'&'});
        ArrayList pairs = new ArrayList();
        for (String param : (Iterable<String>) params) {
            int eqIndex = K4.g_2.c0(param, '=', 0, false, 6);
            kotlin.Pair pair = null;
            if (eqIndex > 0) {
                String key = param.substring(0, eqIndex);
                C4.k_2.d(key, "substring(...)");
                String rawValue = param.substring(eqIndex + 1);
                C4.k_2.d(rawValue, "substring(...)");
                String value = URLDecoder.decode(rawValue, "UTF-8");
                C4.k_2.d(value, "decode(...)");
                pair = new kotlin.Pair(key, value);
            }
            if (pair != null) {
                pairs.add(pair);
            }
        }
        Map paramMap = MapsKt.toMap(pairs);
        // sni falls back to the host as written in the link, taken before resolution. TLS
        // therefore names the original host even when server is later replaced by an address.
        String sni = (String) paramMap.get("sni");
        if (sni == null) {
            sni = server;
        }
        // Resolution is skipped for IP literals and when no resolver is set. A null result from
        // the resolver keeps the original host.
        if (host != null && !isIpLiteral(server)) {
            String resolved = (String) host.invoke(server);
            if (resolved != null) {
                server = resolved;
            }
        }
        // Defaults for absent options are alpn h3, congestion_control bbr and udp_relay_mode
        // native.
        String alpn = (String) paramMap.get("alpn");
        if (alpn == null) {
            alpn = "h3";
        }
        String congestionControl = (String) paramMap.get("congestion_control");
        if (congestionControl == null) {
            congestionControl = "bbr";
        }
        String udpRelayMode = (String) paramMap.get("udp_relay_mode");
        if (udpRelayMode == null) {
            udpRelayMode = "native";
        }
        // Every string value is escaped before it goes between quotes. The two port numbers are
        // ints and are written unquoted.
        String escapedServer = escapeJsonString(server);
        String escapedUuid = escapeJsonString(uuid);
        String escapedPassword = escapeJsonString(password);
        String escapedCongestion = escapeJsonString(congestionControl);
        String escapedRelayMode = escapeJsonString(udpRelayMode);
        String escapedSni = escapeJsonString(sni);
        String escapedAlpn = escapeJsonString(alpn);
        // The JSON is built by hand in a fixed key order: log level warn, the socks inbound at
        // port, then the tuic outbound with TLS enabled and a one-entry alpn list.
        StringBuilder sb = new StringBuilder("{\"log\":{\"level\":\"warn\"},\"inbounds\":[{\"type\":\"socks\",\"listen\":\"127.0.0.1\",\"listen_port\":");
        sb.append(port);
        sb.append("}],\"outbounds\":[{\"type\":\"tuic\",\"server\":\"");
        sb.append(escapedServer);
        sb.append("\",\"server_port\":");
        A.k_2.s(sb, serverPort, ",\"uuid\":\"", escapedUuid, "\",\"password\":\"");
        return A.k_2.m(sb.append(escapedPassword).append("\",\"congestion_control\":\"").append(escapedCongestion).append("\",\"udp_relay_mode\":\"").append(escapedRelayMode).append("\",\"tls\":{\"enabled\":true,\"server_name\":\"").append(escapedSni).append("\",\"alpn\":[\""), escapedAlpn, "\"]}}]}");
    }
}

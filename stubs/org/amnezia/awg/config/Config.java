// Stand-in for org.amnezia.awg.config.Config of amneziawg-android: parses a wg-quick style config.
package org.amnezia.awg.config;

import org.amnezia.awg.crypto.Key;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Config {
    /** One [Peer] section: its public key and its settings by lower-case key. */
    public static final class Peer {
        private final Key publicKey;
        private final Map<String, String> values;

        Peer(Key publicKey, Map<String, String> values) {
            this.publicKey = publicKey;
            this.values = values;
        }

        public Key getPublicKey() {
            return publicKey;
        }

        /**
         * Raw endpoint text or null here; the real Peer.getEndpoint() returns an
         * Optional<InetEndpoint>.
         */
        public String getEndpoint() {
            return values.get("endpoint");
        }

        /**
         * 0 when unset here; the real Peer.getPersistentKeepalive() returns an Optional<Integer>,
         * empty when unset.
         */
        public int getPersistentKeepalive() {
            String value = values.get("persistentkeepalive");
            return value == null ? 0 : Integer.parseInt(value);
        }
    }

    private final Map<String, String> interfaceValues;
    private final List<Peer> peers;

    private Config(Map<String, String> interfaceValues, List<Peer> peers) {
        this.interfaceValues = interfaceValues;
        this.peers = peers;
    }

    /**
     * Raw [Interface] values by lower-case key here; the real Config.getInterface() returns an
     * Interface object.
     */
    public Map<String, String> getInterface() {
        return Collections.unmodifiableMap(interfaceValues);
    }

    public List<Peer> getPeers() {
        return Collections.unmodifiableList(peers);
    }

    /**
     * Checks only the sections, the keys, PersistentKeepalive and the Endpoint port, and keeps
     * every other value as text; the real parser also rejects unknown or malformed attributes.
     */
    public static Config parse(InputStream stream) throws IOException, BadConfigException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        Map<String, String> iface = null;
        List<Map<String, String>> peerSections = new ArrayList<>();
        Map<String, String> current = null;
        String line;
        while ((line = reader.readLine()) != null) {
            int comment = line.indexOf('#');
            String text = (comment >= 0 ? line.substring(0, comment) : line).trim();
            if (text.isEmpty()) {
                continue;
            }
            if (text.equalsIgnoreCase("[Interface]")) {
                if (iface != null) {
                    throw new BadConfigException("Duplicate [Interface] section");
                }
                iface = new LinkedHashMap<>();
                current = iface;
            } else if (text.equalsIgnoreCase("[Peer]")) {
                current = new LinkedHashMap<>();
                peerSections.add(current);
            } else {
                int eq = text.indexOf('=');
                if (current == null || eq <= 0) {
                    throw new BadConfigException("Unexpected line: " + text);
                }
                current.put(text.substring(0, eq).trim().toLowerCase(Locale.ROOT), text.substring(eq + 1).trim());
            }
        }
        if (iface == null) {
            throw new BadConfigException("Missing [Interface] section");
        }
        if (iface.get("privatekey") == null) {
            throw new BadConfigException("Missing PrivateKey");
        }
        keyOf(iface.get("privatekey"), "PrivateKey");
        List<Peer> peers = new ArrayList<>();
        for (Map<String, String> section : peerSections) {
            String publicKey = section.get("publickey");
            if (publicKey == null) {
                throw new BadConfigException("Peer without PublicKey");
            }
            try {
                if (section.get("persistentkeepalive") != null) {
                    Integer.parseInt(section.get("persistentkeepalive"));
                }
                if (section.get("endpoint") != null && section.get("endpoint").lastIndexOf(':') <= 0) {
                    throw new BadConfigException("Endpoint without port: " + section.get("endpoint"));
                }
            } catch (NumberFormatException e) {
                throw new BadConfigException("Bad PersistentKeepalive: " + section.get("persistentkeepalive"));
            }
            peers.add(new Peer(keyOf(publicKey, "PublicKey"), section));
        }
        return new Config(iface, peers);
    }

    private static Key keyOf(String text, String name) throws BadConfigException {
        try {
            return Key.fromBase64(text);
        } catch (IllegalArgumentException e) {
            throw new BadConfigException("Bad " + name + ": " + e.getMessage());
        }
    }
}

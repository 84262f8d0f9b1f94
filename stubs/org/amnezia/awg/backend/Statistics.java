// Stand-in for org.amnezia.awg.backend.Statistics of amneziawg-android: per-peer traffic and handshake figures.
package org.amnezia.awg.backend;

import org.amnezia.awg.crypto.Key;

import java.util.LinkedHashMap;
import java.util.Map;

public class Statistics {
    public static final class PeerStats {
        private final long rxBytes;
        private final long txBytes;
        private final long latestHandshakeEpochMillis;

        public PeerStats(long rxBytes, long txBytes, long latestHandshakeEpochMillis) {
            this.rxBytes = rxBytes;
            this.txBytes = txBytes;
            this.latestHandshakeEpochMillis = latestHandshakeEpochMillis;
        }

        public long rxBytes() {
            return rxBytes;
        }

        public long txBytes() {
            return txBytes;
        }

        public long latestHandshakeEpochMillis() {
            return latestHandshakeEpochMillis;
        }
    }

    /**
     * Insertion-ordered, so peers() lists keys in add() order; amneziawg-android's Statistics
     * keeps a HashMap, whose order is unspecified.
     */
    private final Map<Key, PeerStats> stats = new LinkedHashMap<>();

    void add(Key key, long rxBytes, long txBytes, long latestHandshakeEpochMillis) {
        stats.put(key, new PeerStats(rxBytes, txBytes, latestHandshakeEpochMillis));
    }

    public Key[] peers() {
        return stats.keySet().toArray(new Key[0]);
    }

    public PeerStats peer(Key peer) {
        return stats.get(peer);
    }

    public long totalRx() {
        long rx = 0;
        for (PeerStats s : stats.values()) {
            rx += s.rxBytes;
        }
        return rx;
    }

    public long totalTx() {
        long tx = 0;
        for (PeerStats s : stats.values()) {
            tx += s.txBytes;
        }
        return tx;
    }
}

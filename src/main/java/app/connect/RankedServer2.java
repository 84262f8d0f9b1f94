/*
 * Immutable value tying a registered server to an over-capacity flag and a score; equals, hashCode
 * and toString all use the three fields, so two instances match only when server, flag and score
 * all match.
 */
package app.connect;

import java.util.Objects;

public final class RankedServer2 {
    public final RegisteredServer server;
    public final boolean overCapacity;
    public final double score;

    public RankedServer2(RegisteredServer registeredServer, boolean overCapacity, double score) {
        this.server = registeredServer;
        this.overCapacity = overCapacity;
        this.score = score;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RankedServer2)) {
            return false;
        }
        RankedServer2 rankedServer = (RankedServer2) obj;
        // Double.compare counts NaN as equal to NaN and keeps 0.0 and -0.0 apart, which keeps
        // equals consistent with Double.hashCode.
        if (Objects.equals(this.server, rankedServer.server) && this.overCapacity == rankedServer.overCapacity && Double.compare(this.score, rankedServer.score) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Double.hashCode(this.score) + com.google.android.gms.internal.play_billing.s_2.g((this.server.hashCode() * 31), 31, this.overCapacity);
    }

    @Override
    public final String toString() {
        return "Ranked(server=" + this.server + ", overCapacity=" + this.overCapacity + ", score=" + this.score + ")";
    }
}

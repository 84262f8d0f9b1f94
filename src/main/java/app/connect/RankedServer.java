/*
 * Immutable value that pairs a RegisteredServer with an optional measured latency and a score,
 * with equality and hashing over all three fields.
 */
package app.connect;

import checks.NullChecks;

public final class RankedServer {
    public final RegisteredServer server;

    /**
     * Null when no latency is known; equals and hashCode accept null here.
     */
    public final Integer latencyMs;
    public final double score;

    public RankedServer(RegisteredServer server, Integer latencyMs, double score) {
        NullChecks.checkParameter(server, "server");
        this.server = server;
        this.latencyMs = latencyMs;
        this.score = score;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RankedServer)) {
            return false;
        }
        RankedServer other = (RankedServer) obj;
        // Double.compare treats two NaN scores as equal and tells 0.0 from -0.0, unlike ==;
        // hashCode uses Double.hashCode, which agrees with it.
        return NullChecks.areEqual(this.server, other.server) && NullChecks.areEqual(this.latencyMs, other.latencyMs) && Double.compare(this.score, other.score) == 0;
    }

    public final int hashCode() {
        int serverHash = this.server.hashCode() * 31;
        Integer latency = this.latencyMs;
        return Double.hashCode(this.score) + ((serverHash + (latency == null ? 0 : latency.hashCode())) * 31);
    }

    public final String toString() {
        return "Ranked(server=" + this.server + ", latencyMs=" + this.latencyMs + ", score=" + this.score + ")";
    }
}

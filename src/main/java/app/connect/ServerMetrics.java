/*
 * Immutable value holding per-server counters and measurements: success and failure counts,
 * optional averages, a list of recent results, an optional latency and a backend priority. equals,
 * hashCode and toString cover all seven fields.
 */
package app.connect;

import checks.NullChecks;
import mixing.HashCombiner;

import java.util.List;

public final class ServerMetrics {

    public final int successCount;

    public final int failureCount;
    /**
     * avgConnectMs, avgHealth and latencyMs are boxed and may be null; equals and hashCode accept
     * null for each of them.
     */
    public final Integer avgConnectMs;

    public final Double avgHealth;

    /**
     * Must not be null, because hashCode calls recentResults.hashCode directly and the constructor
     * does not check it.
     */
    public final List recentResults;
    public final Integer latencyMs;

    public final int backendPriority;

    public ServerMetrics(int successCount, int failureCount, Integer avgConnectMs, Double avgHealth, List recentResults, Integer latencyMs, int backendPriority) {
        this.successCount = successCount;
        this.failureCount = failureCount;
        this.avgConnectMs = avgConnectMs;
        this.avgHealth = avgHealth;
        this.recentResults = recentResults;
        this.latencyMs = latencyMs;
        this.backendPriority = backendPriority;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ServerMetrics)) {
            return false;
        }
        ServerMetrics other = (ServerMetrics) obj;
        // Checks the same seven fields that hashCode mixes in, which keeps equals and hashCode
        // consistent.
        return this.successCount == other.successCount && this.failureCount == other.failureCount && NullChecks.areEqual(this.avgConnectMs, other.avgConnectMs) && NullChecks.areEqual(this.avgHealth, other.avgHealth) && NullChecks.areEqual(this.recentResults, other.recentResults) && NullChecks.areEqual(this.latencyMs, other.latencyMs) && this.backendPriority == other.backendPriority;
    }

    public final int hashCode() {
        // Starts from successCount times 31 and folds in each later field with a multiplier of 31,
        // in declaration order; null boxed fields add 0.
        int countsHash = HashCombiner.combine(this.failureCount, Integer.hashCode(this.successCount) * 31, 31);
        Integer connectMs = this.avgConnectMs;
        int connectHash = (countsHash + (connectMs == null ? 0 : connectMs.hashCode())) * 31;
        Double health = this.avgHealth;
        int resultsHash = (this.recentResults.hashCode() + ((connectHash + (health == null ? 0 : health.hashCode())) * 31)) * 31;
        Integer latency = this.latencyMs;
        return Integer.hashCode(this.backendPriority) + ((resultsHash + (latency != null ? latency.hashCode() : 0)) * 31);
    }

    public final String toString() {
        return "ServerMetrics(successCount=" + this.successCount + ", failureCount=" + this.failureCount + ", avgConnectMs=" + this.avgConnectMs + ", avgHealth=" + this.avgHealth + ", recentResults=" + this.recentResults + ", latencyMs=" + this.latencyMs + ", backendPriority=" + this.backendPriority + ")";
    }
}

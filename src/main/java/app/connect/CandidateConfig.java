/*
 * Immutable description of one candidate connection: server id, display name, country and
 * protocol. Each is passed with its name to C4.k_2.e before being stored, and equals and hashCode
 * cover the four strings.
 */
package app.connect;

public final class CandidateConfig {
    public final String serverId;
    public final String serverName;
    public final String country;
    public final String protocol;

    public CandidateConfig(String serverId, String serverName, String country, String protocol) {
        C4.k_2.e(serverId, "serverId");
        C4.k_2.e(serverName, "serverName");
        C4.k_2.e(country, "country");
        C4.k_2.e(protocol, "protocol");
        this.serverId = serverId;
        this.serverName = serverName;
        this.country = country;
        this.protocol = protocol;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CandidateConfig)) {
            return false;
        }
        CandidateConfig candidateConfig = (CandidateConfig) other;
        // Fields are compared in declaration order, stopping at the first mismatch.
        if (!C4.k_2.a(this.serverId, candidateConfig.serverId)) {
            return false;
        }
        if (!C4.k_2.a(this.serverName, candidateConfig.serverName)) {
            return false;
        }
        if (!C4.k_2.a(this.country, candidateConfig.country)) {
            return false;
        }
        if (!C4.k_2.a(this.protocol, candidateConfig.protocol)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode(0) is 0, so the result equals the fold over the four strings. It lines
        // up with the fixed priority of 0 shown by toString.
        int d = A.k_2.d(A.k_2.d(A.k_2.d(this.serverId.hashCode() * 31, this.serverName, 31), this.country, 31), this.protocol, 31) + Integer.hashCode(0);
        return d;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("CandidateConfig(serverId=");
        sb.append(this.serverId);
        sb.append(", serverName=");
        sb.append(this.serverName);
        sb.append(", country=");
        sb.append(this.country);
        sb.append(", protocol=");
        // No priority field exists, so every instance prints the literal priority=0 after the
        // protocol.
        return A.k_2.m(sb, this.protocol, ", priority=0)");
    }
}

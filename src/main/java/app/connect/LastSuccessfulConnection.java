/*
 * Holds one remembered successful connection as final public fields, in the form
 * loadLastSuccessful builds from stored preferences. Equality is by value over all twelve fields,
 * hashCode draws on the same fields, and toString lists every field in declaration order. A null
 * in a nullable field means that value was not stored.
 */
package app.connect;

import app.health.NetworkType;
import util.HashBuilder;

public final class LastSuccessfulConnection {
    /**
     * Selects the lastConnectionPrefix keys that the record was read from.
     */
    public final NetworkType networkType;
    /**
     * Never null when built by loadLastSuccessful, which returns null instead when it is missing;
     * protocol works the same way.
     */
    public final String serverId;
    public final String protocol;
    public final String serverName;
    /**
     * Null when no positive time was stored; port and mtu follow the same rule.
     */
    public final Integer connectTimeMs;
    /**
     * Wall-clock milliseconds of the save; loadLastSuccessful builds instances only when it is
     * nonzero.
     */
    public final long timestamp;
    public final String profileId;
    public final String transport;
    public final Integer port;
    public final Integer mtu;
    public final String peer;
    public final String source;

    /**
     * Assigns every argument as given, with no validation.
     */
    public LastSuccessfulConnection(NetworkType networkType, String serverId, String protocol, String serverName, Integer connectTimeMs, long timestamp, String profileId, String transport, Integer port, Integer mtu, String peer, String source) {
        this.networkType = networkType;
        this.serverId = serverId;
        this.protocol = protocol;
        this.serverName = serverName;
        this.connectTimeMs = connectTimeMs;
        this.timestamp = timestamp;
        this.profileId = profileId;
        this.transport = transport;
        this.port = port;
        this.mtu = mtu;
        this.peer = peer;
        this.source = source;
    }

    /**
     * The enum is compared by identity and timestamp as a primitive, and every other field goes
     * through C4.k_2.a, so true requires all twelve to match.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LastSuccessfulConnection)) {
            return false;
        }
        LastSuccessfulConnection other = (LastSuccessfulConnection) obj;
        // Identity is enough here because each enum constant exists only once.
        if (this.networkType != other.networkType) {
            return false;
        }
        String serverId = this.serverId;
        String otherServerId = other.serverId;
        if (!C4.k_2.a(serverId, otherServerId)) {
            return false;
        }
        String protocol = this.protocol;
        String otherProtocol = other.protocol;
        if (!C4.k_2.a(protocol, otherProtocol)) {
            return false;
        }
        String serverName = this.serverName;
        String otherServerName = other.serverName;
        if (!C4.k_2.a(serverName, otherServerName)) {
            return false;
        }
        Integer connectTimeMs = this.connectTimeMs;
        Integer otherConnectTimeMs = other.connectTimeMs;
        if (!C4.k_2.a(connectTimeMs, otherConnectTimeMs)) {
            return false;
        }
        if (this.timestamp != other.timestamp) {
            return false;
        }
        String profileId = this.profileId;
        String otherProfileId = other.profileId;
        if (!C4.k_2.a(profileId, otherProfileId)) {
            return false;
        }
        String transport = this.transport;
        String otherTransport = other.transport;
        if (!C4.k_2.a(transport, otherTransport)) {
            return false;
        }
        Integer port = this.port;
        Integer otherPort = other.port;
        if (!C4.k_2.a(port, otherPort)) {
            return false;
        }
        Integer mtu = this.mtu;
        Integer otherMtu = other.mtu;
        if (!C4.k_2.a(mtu, otherMtu)) {
            return false;
        }
        String peer = this.peer;
        String otherPeer = other.peer;
        if (!C4.k_2.a(peer, otherPeer)) {
            return false;
        }
        String source = this.source;
        String otherSource = other.source;
        if (!C4.k_2.a(source, otherSource)) {
            return false;
        }
        return true;
    }

    /**
     * Folds the fields in declaration order, multiplying by 31 between steps; the first three and
     * timestamp are mixed in through helper calls, a null field adds 0, and int overflow wraps.
     */
    @Override
    public final int hashCode() {
        int result = HashBuilder.hashWith(HashBuilder.hashWith(this.networkType.hashCode() * 31, this.serverId, 31), this.protocol, 31);
        String serverName = this.serverName;
        // Example: a running value of 10 with serverName "a" (hash 97) becomes (10+97)*31 = 3317.
        result = (result + (serverName == null ? 0 : serverName.hashCode())) * 31;
        Integer connectTimeMs = this.connectTimeMs;
        result = com.google.android.gms.internal.play_billing.s_2.f(
                (result + (connectTimeMs == null ? 0 : connectTimeMs.hashCode())) * 31, 31, this.timestamp);
        String profileId = this.profileId;
        result = (result + (profileId == null ? 0 : profileId.hashCode())) * 31;
        String transport = this.transport;
        result = (result + (transport == null ? 0 : transport.hashCode())) * 31;
        Integer port = this.port;
        result = (result + (port == null ? 0 : port.hashCode())) * 31;
        Integer mtu = this.mtu;
        result = (result + (mtu == null ? 0 : mtu.hashCode())) * 31;
        String peer = this.peer;
        result = (result + (peer == null ? 0 : peer.hashCode())) * 31;
        String source = this.source;
        return result + (source != null ? source.hashCode() : 0);
    }

    /**
     * Produces LastSuccessfulConnection(networkType=..., source=...) with the fields in
     * declaration order; HashBuilder.finish receives the builder, the source value and the closing
     * parenthesis.
     */
    @Override
    public final String toString() {
        NetworkType networkType = this.networkType;
        String serverId = this.serverId;
        String protocol = this.protocol;
        String serverName = this.serverName;
        Integer connectTimeMs = this.connectTimeMs;
        long timestamp = this.timestamp;
        String profileId = this.profileId;
        String transport = this.transport;
        Integer port = this.port;
        Integer mtu = this.mtu;
        String peer = this.peer;
        String source = this.source;
        StringBuilder sb = new StringBuilder("LastSuccessfulConnection(networkType=");
        sb.append(networkType);
        sb.append(", serverId=");
        sb.append(serverId);
        sb.append(", protocol=");
        sb.append(protocol);
        sb.append(", serverName=");
        sb.append(serverName);
        sb.append(", connectTimeMs=");
        sb.append(connectTimeMs);
        sb.append(", timestamp=");
        sb.append(timestamp);
        sb.append(", profileId=");
        sb.append(profileId);
        sb.append(", transport=");
        sb.append(transport);
        sb.append(", port=");
        sb.append(port);
        sb.append(", mtu=");
        sb.append(mtu);
        sb.append(", peer=");
        sb.append(peer);
        sb.append(", source=");
        return HashBuilder.finish(sb, source, ")");
    }
}

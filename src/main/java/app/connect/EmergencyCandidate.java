/*
 * Pairs an EmbeddedServer with a protocol string and an optional peer index, with value equality
 * over all three.
 */
package app.connect;

public final class EmergencyCandidate {
    public final EmbeddedServer server;
    /**
     * Boxed so it can be null. hashCode counts a null index as 0, and equals compares it through
     * C4.k_2.a.
     */
    public final Integer peerIndex;
    public final String protocol;

    /**
     * Constructor order is server, protocol, peerIndex, and no argument is checked.
     */
    public EmergencyCandidate(EmbeddedServer server2, String protocol2, Integer peerIndex2) {
        this.server = server2;
        this.protocol = protocol2;
        this.peerIndex = peerIndex2;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EmergencyCandidate)) {
            return false;
        }
        EmergencyCandidate emergencyCandidate = (EmergencyCandidate) other;
        if (!C4.k_2.a(this.server, emergencyCandidate.server)) {
            return false;
        }
        if (!C4.k_2.a(this.protocol, emergencyCandidate.protocol)) {
            return false;
        }
        if (!C4.k_2.a(this.peerIndex, emergencyCandidate.peerIndex)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Integer peerIndex = this.peerIndex;
        // server.hashCode() is called directly, so server must be non-null. The index is added
        // last, so a peerIndex of 3 adds 3 and null adds 0.
        return A.k_2.d(this.server.hashCode() * 31, this.protocol, 31) + (peerIndex == null ? 0 : peerIndex.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("EmergencyCandidate(server=");
        sb.append(this.server);
        sb.append(", protocol=");
        sb.append(this.protocol);
        sb.append(", peerIndex=");
        sb.append(this.peerIndex);
        sb.append(")");
        return sb.toString();
    }
}

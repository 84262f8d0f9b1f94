/*
 * Immutable parameter set for a Reality connection: port, uuid, public key, short id, SNI, flow
 * and fingerprint. The constructor applies no checks, and equals, hashCode and toString each cover
 * all seven fields.
 */
package app.connect;

public final class EmbeddedReality {
    public final String flow;
    public final String shortId;
    public final String publicKey;
    public final int port;
    public final String sni;
    public final String uuid;
    public final String fingerprint;

    /**
     * Parameters come in the order port, uuid, publicKey, shortId, sni, flow, fingerprint. The six
     * strings share a type, so a swapped pair compiles without complaint.
     */
    public EmbeddedReality(int port2, String uuid2, String publicKey2, String shortId2, String sni2, String flow2, String fingerprint2) {
        this.port = port2;
        this.uuid = uuid2;
        this.publicKey = publicKey2;
        this.shortId = shortId2;
        this.sni = sni2;
        this.flow = flow2;
        this.fingerprint = fingerprint2;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EmbeddedReality)) {
            return false;
        }
        EmbeddedReality embeddedReality = (EmbeddedReality) other;
        if (this.port != embeddedReality.port) {
            return false;
        }
        // The int port is checked first. The strings then go through C4.k_2.a in constructor
        // order, stopping at the first mismatch.
        if (!C4.k_2.a(this.uuid, embeddedReality.uuid)) {
            return false;
        }
        if (!C4.k_2.a(this.publicKey, embeddedReality.publicKey)) {
            return false;
        }
        if (!C4.k_2.a(this.shortId, embeddedReality.shortId)) {
            return false;
        }
        if (!C4.k_2.a(this.sni, embeddedReality.sni)) {
            return false;
        }
        if (!C4.k_2.a(this.flow, embeddedReality.flow)) {
            return false;
        }
        if (!C4.k_2.a(this.fingerprint, embeddedReality.fingerprint)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Only fingerprint has hashCode() called on it directly, so hashCode needs a non-null
        // fingerprint. The other strings pass through A.k_2.d.
        return this.fingerprint.hashCode() + A.k_2.d(A.k_2.d(A.k_2.d(A.k_2.d(A.k_2.d(Integer.hashCode(this.port) * 31, this.uuid, 31), this.publicKey, 31), this.shortId, 31), this.sni, 31), this.flow, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("EmbeddedReality(port=");
        sb.append(this.port);
        sb.append(", uuid=");
        sb.append(this.uuid);
        sb.append(", publicKey=");
        sb.append(this.publicKey);
        sb.append(", shortId=");
        sb.append(this.shortId);
        sb.append(", sni=");
        sb.append(this.sni);
        sb.append(", flow=");
        sb.append(this.flow);
        sb.append(", fingerprint=");
        return A.k_2.m(sb, this.fingerprint, ")");
    }
}

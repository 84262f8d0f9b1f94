/*
 * Immutable parameter set for an XHTTP connection: a port and seven strings for uuid, host, path,
 * SNI, fingerprint, ALPN and mode. No checks run in the constructor, and equals, hashCode and
 * toString each cover all eight fields.
 */
package app.connect;

public final class EmbeddedXhttp {
    public final String host;
    public final String alpn;
    public final String sni;
    public final String path;
    public final String uuid;
    public final String fingerprint;
    public final int port;
    public final String mode;

    /**
     * Argument order is port, uuid, host, path, sni, fingerprint, alpn, mode, unlike the field
     * declaration order. With seven adjacent strings, a swap compiles silently.
     */
    public EmbeddedXhttp(int port2, String uuid2, String host2, String path2, String sni2, String fingerprint2, String alpn2, String mode2) {
        this.port = port2;
        this.uuid = uuid2;
        this.host = host2;
        this.path = path2;
        this.sni = sni2;
        this.fingerprint = fingerprint2;
        this.alpn = alpn2;
        this.mode = mode2;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EmbeddedXhttp)) {
            return false;
        }
        EmbeddedXhttp embeddedXhttp = (EmbeddedXhttp) other;
        // The int port is compared before any string. Each string is then checked through C4.k_2.a
        // in constructor order.
        if (this.port != embeddedXhttp.port) {
            return false;
        }
        if (!C4.k_2.a(this.uuid, embeddedXhttp.uuid)) {
            return false;
        }
        if (!C4.k_2.a(this.host, embeddedXhttp.host)) {
            return false;
        }
        if (!C4.k_2.a(this.path, embeddedXhttp.path)) {
            return false;
        }
        if (!C4.k_2.a(this.sni, embeddedXhttp.sni)) {
            return false;
        }
        if (!C4.k_2.a(this.fingerprint, embeddedXhttp.fingerprint)) {
            return false;
        }
        if (!C4.k_2.a(this.alpn, embeddedXhttp.alpn)) {
            return false;
        }
        if (!C4.k_2.a(this.mode, embeddedXhttp.mode)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // mode.hashCode() is called directly, so hashCode needs a non-null mode. The other fields
        // are folded through A.k_2.d from port to alpn.
        return this.mode.hashCode() + A.k_2.d(A.k_2.d(A.k_2.d(A.k_2.d(A.k_2.d(A.k_2.d(Integer.hashCode(this.port) * 31, this.uuid, 31), this.host, 31), this.path, 31), this.sni, 31), this.fingerprint, 31), this.alpn, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("EmbeddedXhttp(port=");
        sb.append(this.port);
        sb.append(", uuid=");
        sb.append(this.uuid);
        sb.append(", host=");
        sb.append(this.host);
        sb.append(", path=");
        sb.append(this.path);
        sb.append(", sni=");
        sb.append(this.sni);
        sb.append(", fingerprint=");
        sb.append(this.fingerprint);
        sb.append(", alpn=");
        sb.append(this.alpn);
        sb.append(", mode=");
        return A.k_2.m(sb, this.mode, ")");
    }
}

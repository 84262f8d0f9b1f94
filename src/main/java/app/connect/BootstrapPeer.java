/*
 * Immutable record of one peer entry, holding an integer index, a private key string and an
 * address string, compared and hashed on all three fields.
 */
package app.connect;

public final class BootstrapPeer {
    public final String privateKey;
    public final int index;
    public final String address;

    public BootstrapPeer(String privateKey, int index, String address) {
        this.index = index;
        this.privateKey = privateKey;
        this.address = address;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BootstrapPeer)) {
            return false;
        }
        BootstrapPeer bootstrapPeer = (BootstrapPeer) other;
        // The index is compared first, so peers with different indexes are rejected before any
        // string comparison runs.
        if (this.index != bootstrapPeer.index) {
            return false;
        }
        if (!C4.k_2.a(this.privateKey, bootstrapPeer.privateKey)) {
            return false;
        }
        if (!C4.k_2.a(this.address, bootstrapPeer.address)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // address.hashCode() is called directly, so hashCode needs a non-null address. The
        // index-and-key part comes from A.k_2.d and is summed with it.
        return this.address.hashCode() + A.k_2.d(Integer.hashCode(this.index) * 31, this.privateKey, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("BootstrapPeer(index=");
        sb.append(this.index);
        sb.append(", privateKey=");
        sb.append(this.privateKey);
        sb.append(", address=");
        return A.k_2.m(sb, this.address, ")");
    }
}

/*
 * Top-level holder pairing a format version number with a raw list of servers. Equality requires
 * the same version and an equal list in the same order.
 */
package app.connect;

import java.util.ArrayList;

public final class EmbeddedPayload {

    public final int version;

    public final ArrayList servers;

    public EmbeddedPayload(int version, ArrayList servers) {
        this.version = version;
        this.servers = servers;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EmbeddedPayload)) {
            return false;
        }
        EmbeddedPayload embeddedPayload = (EmbeddedPayload) other;
        if (this.version != embeddedPayload.version) {
            return false;
        }
        if (!this.servers.equals(embeddedPayload.servers)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // For version 2 the result is 62 plus the list's hash, since Integer.hashCode(2) is 2 and
        // is multiplied by 31.
        return this.servers.hashCode() + (Integer.hashCode(this.version) * 31);
    }

    @Override
    public final String toString() {
        return "EmbeddedPayload(version=" + this.version + ", servers=" + this.servers + ")";
    }
}

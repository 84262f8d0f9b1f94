/*
 * Immutable state value that pairs a server name with its VPN protocol. Both are null-checked on
 * construction, and together they define equality, hashing and the text form.
 */
package app.health;

import kotlin.jvm.internal.Intrinsics;

public final class Connected {
    public final String a;
    public final VpnProtocol b;

    public Connected(String serverName, VpnProtocol protocol) {
        Intrinsics.checkNotNullParameter(serverName, "serverName");
        Intrinsics.checkNotNullParameter(protocol, "protocol");
        this.a = serverName;
        this.b = protocol;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Connected)) {
            return false;
        }
        Connected connected = (Connected) obj;
        // The protocol is compared by identity with ==, while the name uses value equality.
        return Intrinsics.areEqual(this.a, connected.a) && this.b == connected.b;
    }

    public final int hashCode() {
        // The hash is 31 times the name hash plus the protocol hash, built from the same fields
        // that equals compares.
        return this.b.hashCode() + (this.a.hashCode() * 31);
    }

    public final String toString() {
        return "Connected(serverName=" + this.a + ", protocol=" + this.b + ")";
    }
}

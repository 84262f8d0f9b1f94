/*
 * State value that wraps a progress message; equality, hash and text form all come from that
 * message alone.
 */
package app.health;

import kotlin.jvm.internal.Intrinsics;

public final class Connecting {
    public final String a;

    public Connecting(String message) {
        this.a = message;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Connecting)) {
            return false;
        }
        return Intrinsics.areEqual(this.a, ((Connecting) obj).a);
    }

    public final int hashCode() {
        // The constructor does not null-check the message, but this line needs it to be non-null.
        return this.a.hashCode();
    }

    public final String toString() {
        return "Connecting(message=" + this.a + ")";
    }
}

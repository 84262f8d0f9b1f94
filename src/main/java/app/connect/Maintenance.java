/*
 * Launch-gate status that carries an optional maintenance message, with value equality based on
 * that message alone.
 */
package app.connect;

import kotlin.jvm.internal.Intrinsics;

public final class Maintenance implements LaunchGateStatus {
    public final String message;

    public Maintenance(String str) {
        this.message = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Two instances are equal when both messages are null or both are equal strings.
        if (!(obj instanceof Maintenance) || !Intrinsics.areEqual(this.message, ((Maintenance) obj).message)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        String str = this.message;
        if (str == null) {
            // A null message hashes to 0, consistent with equals treating two null messages as
            // equal.
            return 0;
        }
        return str.hashCode();
    }

    @Override
    public final String toString() {
        return "Maintenance(message=" + this.message + ')';
    }
}

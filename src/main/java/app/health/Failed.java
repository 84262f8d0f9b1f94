/*
 * Failure state that carries a non-null message. The message is checked at construction and alone
 * decides equality, hash and text form.
 */
package app.health;

import kotlin.jvm.internal.Intrinsics;

public final class Failed {
    public final String a;

    public Failed(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.a = message;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Failed)) {
            return false;
        }
        return Intrinsics.areEqual(this.a, ((Failed) obj).a);
    }

    public final int hashCode() {
        // Because of the constructor check, this hash never sees a null message.
        return this.a.hashCode();
    }

    public final String toString() {
        return "Failed(message=" + this.a + ")";
    }
}

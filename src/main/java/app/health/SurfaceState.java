/*
 * Value object pairing a connection status with active and transitional flags. It is compared,
 * hashed and printed on all three fields.
 */
package app.health;

public final class SurfaceState {
    public final ConnectionStatus status;
    public final boolean active;
    public final boolean transitional;

    public SurfaceState(ConnectionStatus connectionStatus, boolean active, boolean transitional) {
        this.status = connectionStatus;
        this.active = active;
        this.transitional = transitional;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SurfaceState)) return false;
        SurfaceState surfaceState = (SurfaceState) obj;
        // Comparing status with == is enough because it holds an enum constant.
        return this.status == surfaceState.status && this.active == surfaceState.active && this.transitional == surfaceState.transitional;
    }

    @Override
    public final int hashCode() {
        // The 31-based fold over status, active and transitional keeps equal states hashing alike.
        // It calls status.hashCode(), so a status given to this class must be non-null before
        // hashing.
        return Boolean.hashCode(this.transitional) + com.google.android.gms.internal.play_billing.s_2.g(this.status.hashCode() * 31, 31, this.active);
    }

    @Override
    public final String toString() {
        return "SurfaceState(status=" + this.status + ", active=" + this.active + ", transitional=" + this.transitional + ")";
    }
}

/*
 * Immutable snapshot of everything the home screen renders: connection, error, debug and protocol
 * fields, then tunnel health, latency and check time, then the reconnect countdown, battery
 * warning and retry flag. The six-argument constructor fills the first five fields, using defaults
 * for bits set in its mask, and always starts the health and retry fields at fixed defaults. copy
 * then replaces only those later six fields. equals and hashCode cover all eleven fields, so any
 * field change makes a distinct state.
 */
package app.home;

import C4.k_2;

import app.health.ConnectionState;
import app.health.DebugInfo;
import app.health.HealthState;
import app.health.VpnProtocol;

public final class HomeUiState {
    public final ConnectionState connection;
    public final Integer errorMessageRes;
    public final DebugInfo debugInfo;
    public final VpnProtocol selectedProtocol;
    public final boolean preparingConfig;

    public final HealthState tunnelHealth;
    public final Long healthLatencyMs;
    public final long lastHealthCheckMs;

    public final Integer reconnectCountdownSec;
    public final app.home.BatteryOptimizationUiState batteryWarning;
    public final boolean retryInFlight;

    /**
     * Each non-nullable reference is passed with its field name to k_2.e before assignment;
     * errorMessageRes, healthLatencyMs and reconnectCountdownSec may be null.
     */
    public HomeUiState(ConnectionState connection, Integer errorMessageRes, DebugInfo debugInfo, VpnProtocol selectedProtocol, boolean preparingConfig, HealthState tunnelHealth, Long healthLatencyMs, long lastHealthCheckMs, Integer reconnectCountdownSec, app.home.BatteryOptimizationUiState batteryWarning, boolean retryInFlight) {
        C4.k_2.e(connection, "connection");
        C4.k_2.e(debugInfo, "debugInfo");
        C4.k_2.e(selectedProtocol, "selectedProtocol");
        C4.k_2.e(tunnelHealth, "tunnelHealth");
        C4.k_2.e(batteryWarning, "batteryWarning");
        this.connection = connection;
        this.errorMessageRes = errorMessageRes;
        this.debugInfo = debugInfo;
        this.selectedProtocol = selectedProtocol;
        this.preparingConfig = preparingConfig;
        this.tunnelHealth = tunnelHealth;
        this.healthLatencyMs = healthLatencyMs;
        this.lastHealthCheckMs = lastHealthCheckMs;
        this.reconnectCountdownSec = reconnectCountdownSec;
        this.batteryWarning = batteryWarning;
        this.retryInFlight = retryInFlight;
    }

    // A set bit in mask keeps the source's value for that field.
    public static HomeUiState copy(HomeUiState source, HealthState newTunnelHealth, Long newHealthLatencyMs, long newLastHealthCheckMs, Integer newReconnectCountdownSec, app.home.BatteryOptimizationUiState newBatteryWarning, boolean newRetryInFlight, int mask) {
        // The first five fields are always taken from source; this method reads only mask bits 32
        // to 1024.
        ConnectionState connectionState = source.connection;
        Integer errorMessageRes = source.errorMessageRes;
        DebugInfo debugInfo = source.debugInfo;
        VpnProtocol vpnProtocol = source.selectedProtocol;
        boolean preparingConfig = source.preparingConfig;
        // Example: mask 1056 (32|1024) keeps source's tunnelHealth and retryInFlight and takes the
        // other four fields from the arguments.
        HealthState tunnelHealth = ((mask & 32) != 0) ? source.tunnelHealth : newTunnelHealth;
        Long healthLatencyMs = ((mask & 64) != 0) ? source.healthLatencyMs : newHealthLatencyMs;
        long lastHealthCheckMs = ((mask & 128) != 0) ? source.lastHealthCheckMs : newLastHealthCheckMs;
        Integer reconnectCountdownSec = ((mask & 256) != 0) ? source.reconnectCountdownSec : newReconnectCountdownSec;
        app.home.BatteryOptimizationUiState batteryWarning = ((mask & 512) != 0) ? source.batteryWarning : newBatteryWarning;
        boolean retryInFlight = ((mask & 1024) != 0) ? source.retryInFlight : newRetryInFlight;
        k_2.e(connectionState, "connection");
        k_2.e(debugInfo, "debugInfo");
        k_2.e(vpnProtocol, "selectedProtocol");
        k_2.e(tunnelHealth, "tunnelHealth");
        k_2.e(batteryWarning, "batteryWarning");
        return new HomeUiState(connectionState, errorMessageRes, debugInfo, vpnProtocol, preparingConfig, tunnelHealth, healthLatencyMs, lastHealthCheckMs, reconnectCountdownSec, batteryWarning, retryInFlight);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HomeUiState)) {
            return false;
        }
        HomeUiState homeUiState = (HomeUiState) obj;
        // connection, selectedProtocol and tunnelHealth are compared by reference,
        // lastHealthCheckMs and the booleans by value, and the remaining fields through k_2.a.
        return this.connection == homeUiState.connection && k_2.a(this.errorMessageRes, homeUiState.errorMessageRes) && k_2.a(this.debugInfo, homeUiState.debugInfo) && this.selectedProtocol == homeUiState.selectedProtocol && this.preparingConfig == homeUiState.preparingConfig && this.tunnelHealth == homeUiState.tunnelHealth && k_2.a(this.healthLatencyMs, homeUiState.healthLatencyMs) && this.lastHealthCheckMs == homeUiState.lastHealthCheckMs && k_2.a(this.reconnectCountdownSec, homeUiState.reconnectCountdownSec) && k_2.a(this.batteryWarning, homeUiState.batteryWarning) && this.retryInFlight == homeUiState.retryInFlight;
    }

    @Override
    public final int hashCode() {
        int hashCode = this.connection.hashCode() * 31;
        Integer errorRes = this.errorMessageRes;
        // Fields are folded in declaration order with multiplier 31; null nullable fields
        // contribute 0. Every field compared in equals feeds in, so equal states hash alike.
        int hashCode2 = (this.tunnelHealth.hashCode() + com.google.android.gms.internal.play_billing.s_2.g((this.selectedProtocol.hashCode() + ((this.debugInfo.hashCode() + ((hashCode + (errorRes == null ? 0 : errorRes.hashCode())) * 31)) * 31)) * 31, 31, this.preparingConfig)) * 31;
        Long latency = this.healthLatencyMs;
        int withCheckTime = com.google.android.gms.internal.play_billing.s_2.f((hashCode2 + (latency == null ? 0 : latency.hashCode())) * 31, 31, this.lastHealthCheckMs);
        Integer countdown = this.reconnectCountdownSec;
        return Boolean.hashCode(this.retryInFlight) + ((this.batteryWarning.hashCode() + ((withCheckTime + (countdown != null ? countdown.hashCode() : 0)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "HomeUiState(connection=" + this.connection + ", errorMessageRes=" + this.errorMessageRes + ", debugInfo=" + this.debugInfo + ", selectedProtocol=" + this.selectedProtocol + ", preparingConfig=" + this.preparingConfig + ", tunnelHealth=" + this.tunnelHealth + ", healthLatencyMs=" + this.healthLatencyMs + ", lastHealthCheckMs=" + this.lastHealthCheckMs + ", reconnectCountdownSec=" + this.reconnectCountdownSec + ", batteryWarning=" + this.batteryWarning + ", retryInFlight=" + this.retryInFlight + ')';
    }

    /**
     * A set mask bit replaces that argument with a default: 1 gives Disconnected, 2 gives a null
     * error, 4 gives a new DebugInfo, 8 gives WireGuard and 16 gives false. For example, mask 3
     * ignores the passed connection and error. The remaining six fields always start as Unknown
     * health, null latency, check time 0, no countdown, a fixed battery state and no retry in
     * flight.
     */
    public HomeUiState(ConnectionState connection, Integer errorMessageRes, DebugInfo debugInfo, VpnProtocol selectedProtocol, boolean preparingConfig, int mask) {
        this((mask & 1) != 0 ? ConnectionState.Disconnected : connection, (mask & 2) != 0 ? null : errorMessageRes, (mask & 4) != 0 ? new DebugInfo() : debugInfo, (mask & 8) != 0 ? VpnProtocol.WireGuard : selectedProtocol, (mask & 16) != 0 ? false : preparingConfig, HealthState.Unknown, (Long) null, 0L, (Integer) null, new app.home.BatteryOptimizationUiState(false, "Android", false, false), false);
    }
}

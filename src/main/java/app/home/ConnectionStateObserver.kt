/*
 * Stores each service connection state on the entitlement state, warning when Connected comes with
 * no routes.
 */
package app.home

import android.util.Log
import app.health.ConnectionState
import com.drarirel.app.vpn.DrariRelService

internal suspend fun HomeViewModel.observeConnectionState() {
    DrariRelService.connectionState
        .collect { state ->
            if (state == ConnectionState.Connected && routeCount.value == 0 && assignedIp.value != null) {
                Log.w("HomeViewModel", "tunnel.routes.missing — Connected reported but assignedRoutes is empty")
            }
            // Mutates the held object in place, so the StateFlow emits nothing.
            currentEntitlementState.value.lastVpnState = state
        }
}

/*
 * Records each connection state and, while Connected, raises lastKnownProtectedRank to the highest
 * tier rank seen.
 */
package app.home

import app.health.ConnectionState
import com.drarirel.app.vpn.DrariRelService

internal suspend fun HomeViewModel.watchConnectionState() {
    DrariRelService.connectionState.collect { state ->
        val current = currentEntitlementState.value

        if (state == ConnectionState.Connected) {
            // Update highest protected tier
            val capacity = current.effectiveTierRank(entitlementCache)
            // Null counts as 0; the rank only ever rises, e.g. null then 2 stores 2.
            if (capacity > (current.lastKnownProtectedRank ?: 0)) {
                current.lastKnownProtectedRank = capacity
            }
        }

        current.lastVpnState = state
    }
}

package app.health

import android.util.Log
import kotlinx.coroutines.delay

/**
 * Periodic gate: every 10 minutes, refresh the subscription. When
 * `hasAccess()` is false, show the access-expired message, stop the
 * connection and tear the tunnel down, then return.
 */
internal class EntitlementWatchdog(private val manager: VpnConnectionManager) {
    suspend fun run() {
        while (true) {
            // The first check runs only after the first 10 minutes.
            delay(10 * 60_000L)
            // A failed refresh counts as false, but access is still decided from the cache, so a
            // failure alone does not disconnect.
            val ok = try {
                manager.subscriptionRepository.refresh()
            } catch (e: Exception) {
                false
            }
            val access = manager.entitlementCache.hasAccess()
            android.util.Log.i("VpnConnectionManager", "watchdog refresh ok=$ok hasAccess=$access status=${manager.entitlementCache.status()}")
            if (!manager.entitlementCache.hasAccess()) {
                manager.statusMessage.value = com.drarirel.app.R.string.vpn_msg_access_expired
                manager.disconnect(StopReason.EntitlementLost)
                manager.smartConnectEngine.disconnect()
                // Ends the loop, so the watchdog stops after revoking access once.
                return
            }
        }
    }
}

/*
 * Refreshes the foreground notification once a minute while the service keeps running.
 */
package app.health

import com.drarirel.app.vpn.XrayVpnService
import kotlinx.coroutines.delay

private suspend fun notificationRefreshLoop(service: XrayVpnService) {
    while (service.running) {
        delay(60_000L)
        if (service.running) service.updateForegroundNotification()
    }
}

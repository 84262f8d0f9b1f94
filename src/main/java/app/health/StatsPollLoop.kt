/*
 * Every two seconds while the service runs, copies the tun2socks traffic counters into the shared
 * service state.
 */
package app.health

import com.drarirel.app.vpn.DrariRelService
import com.drarirel.app.vpn.Tun2SocksEngine
import com.drarirel.app.vpn.XrayVpnService
import kotlinx.coroutines.delay

private suspend fun statsPollLoop(service: XrayVpnService) {
    if (!service.running) return
    delay(2000L)
    while (true) {
        if (!service.running) break
        val stats = Tun2SocksEngine.INSTANCE.stats
        if (stats != null && stats.size >= 2) {
            // Index 1 is reported as uplink and index 0 as downlink; a null or shorter array is
            // skipped.
            DrariRelService.updateTraffic(uplink = stats[1], downlink = stats[0])
        }
        if (!service.running) break
        delay(2000L)
    }
}

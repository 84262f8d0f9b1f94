/*
 * Delegates a tunnel start for the given id to the service.
 */
package app.health

import com.drarirel.app.vpn.AminyxVpnService

private suspend fun tunnelStartTask(service: AminyxVpnService, tunnelId: Long) {
    service.startTunnel(tunnelId)
}

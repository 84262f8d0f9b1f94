/*
 * Runs one connect with no UI caller: it refreshes the server list, reads the stored server and
 * transport choice, and passes them with the current network type to the connect engine; any
 * ordinary failure is logged and published as Failed.
 */
package app.health

import android.util.Log
import com.drarirel.app.vpn.DrariRelService
import java.util.concurrent.CancellationException

internal suspend fun headlessConnectTask(manager: VpnConnectionManager) {
    try {
        manager.refreshServerList()
        val serverId = manager.serverStore.getSelectedServerId()
        val transport = manager.serverStore.getSelectedTransport()
        manager.smartConnectEngine.connect(
            networkType = manager.currentNetworkType(),
            serverId = serverId,
            transport = transport
        )
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the enclosing coroutine still stops.
        throw e
    } catch (e: Exception) {
        Log.w("VpnConnectionManager", "Headless connect failed", e)
        DrariRelService.setState(ConnectionState.Failed)
    }
}

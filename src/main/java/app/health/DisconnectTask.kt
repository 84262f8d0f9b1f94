/*
 * Disconnects, then on the main dispatcher tears down the tunnel and retries with the same attempt
 * count, not attempt + 1.
 */
package app.health

import com.drarirel.app.vpn.DrariRelService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DisconnectTask(
    private val service: DrariRelService,
    private val attempt: Int,
) {
    suspend fun run() {
        service.disconnect()
        withContext(Dispatchers.Main) {
            service.teardownTunnelInternal()
            service.connectWithRetryInternal(attempt)
        }
    }
}

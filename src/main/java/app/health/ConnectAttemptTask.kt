/*
 * Waits for one timed connect; if the tunnel is not ready, it tears the tunnel down and retries
 * with attempt + 1 on the main dispatcher.
 */
package app.health

import com.drarirel.app.vpn.DrariRelService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ConnectAttemptTask(
    private val service: DrariRelService,
    private val attempt: Int,
) {
    suspend fun run() {
        val tunnelReady = service.connectWithTimeout()

        // Cleared on both outcomes, before any retry starts.
        service.connectInProgress = false
        if (!tunnelReady) {
            withContext(Dispatchers.Main) {
                service.teardownTunnelInternal()
                service.connectWithRetryInternal(attempt + 1)
            }
        }
    }
}

/*
 * Reconnects by disconnecting with resetReconnect = false, then running StopVpnServiceCoroutine
 * with the expected generation on the main dispatcher; the cast lets that object serve as the
 * withContext block.
 */
package app.health

import com.drarirel.app.vpn.XrayVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun serviceReconnect(service: XrayVpnService, expectedGen: Int) {
    service.disconnect(resetReconnect = false)
    @Suppress("UNCHECKED_CAST")
    withContext(Dispatchers.Main, StopVpnServiceCoroutine(service, expectedGen, null) as suspend CoroutineScope.() -> Unit)
}

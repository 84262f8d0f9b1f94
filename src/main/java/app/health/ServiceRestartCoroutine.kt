/*
 * Restarts by calling disconnect with its defaults, then running StopForegroundCoroutine with the
 * expected generation on the main dispatcher, cast to a withContext block.
 */
package app.health

import com.drarirel.app.vpn.XrayVpnService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun serviceRestart(service: XrayVpnService, expectedGen: Int) {
    service.disconnect()
    @Suppress("UNCHECKED_CAST")
    withContext(Dispatchers.Main, StopForegroundCoroutine(service, expectedGen, null) as suspend CoroutineScope.() -> Unit)
}

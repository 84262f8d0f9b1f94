package app.health

import com.drarirel.app.vpn.XrayVpnService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun serviceReconnect(service: XrayVpnService, expectedGen: Int) {
    // Keeps reconnect state, then runs the stop step on the main thread.
    service.disconnect(resetReconnect = false)
    withContext(Dispatchers.Main) { stopVpnServiceCoroutine(service, expectedGen) }
}

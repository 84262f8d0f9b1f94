package app.health

import com.drarirel.app.vpn.XrayVpnService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun serviceRestart(service: XrayVpnService, expectedGen: Int) {
    // Disconnect first, then run the stop step on the main thread.
    service.disconnect()
    withContext(Dispatchers.Main) { stopForegroundCoroutine(service, expectedGen) }
}

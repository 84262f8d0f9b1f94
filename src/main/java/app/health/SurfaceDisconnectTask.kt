/*
 * Asks the connect engine to disconnect; if that throws anything but cancellation, the failure is
 * logged and the state is forced to Disconnected.
 */
package app.health

import android.util.Log
import com.drarirel.app.vpn.DrariRelService
import java.util.concurrent.CancellationException

internal suspend fun surfaceDisconnectTask(manager: VpnConnectionManager) {
    try {
        manager.smartConnectEngine.disconnect()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w("VpnConnectionManager", "Surface disconnect failed", e)
        DrariRelService.setState(ConnectionState.Disconnected)
    }
}

package app.listen

import android.content.ComponentName
import android.service.quicksettings.TileService
import android.util.Log
import app.health.ConnectionState
import com.drarirel.app.DrariRelApp
import com.drarirel.app.vpn.DrariRelTileService
import kotlinx.coroutines.flow.FlowCollector

/**
 * The application-wide collector of the connection state: each new state asks the system to bind
 * the quick settings tile, so the tile shows the state even while the shade is closed.
 */
class ConnectionStateListener(
    private val kind: Int,
    private val app: DrariRelApp,
) : FlowCollector<ConnectionState?> {
    override suspend fun emit(value: ConnectionState?) {
        try {
            TileService.requestListeningState(app, ComponentName(app, DrariRelTileService::class.java))
        } catch (e: Exception) {
            // No status bar service (or no tile added): the tile refreshes when it is next shown.
            Log.d("ConnectionState", "tile refresh request failed: ${e.message}")
        }
    }
}

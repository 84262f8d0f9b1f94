package app.listen

import app.health.ConnectionState
import app.health.PortLookup
import com.drarirel.app.DrariRelApp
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
        PortLookup.refresh(app)
    }
}

/*
 * Renders the connection status as a centred column: a headline picked from the connection state,
 * which a caller-supplied title overrides, and a subtitle line shown only while connected. The
 * preparing flag changes the headline only while the state is still Disconnected or Failed.
 */
@file:JvmName("ConnectionStatuses")

package app.status

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.health.ConnectionState
import com.drarirel.app.R

/** The connection status: title (a watchdog message, or the state's name) and the subtitle (the connected host). */
@Composable
fun ConnectionStatus(connection: ConnectionState, preparing: Boolean, title: String?, subtitle: String?, modifier: Modifier?) {
    // The first matching branch wins, so preparing masks Disconnected and Failed but never
    // Connected, Connecting or Reconnecting; for example, preparing with Failed shows the
    // preparing text, not the failed one.
    val state = when {
        // Preparing covers the time before the engine takes the connect over and sets Connecting.
        preparing && (connection == ConnectionState.Disconnected || connection == ConnectionState.Failed) -> R.string.home_status_preparing
        connection == ConnectionState.Connected -> R.string.home_status_connected
        connection == ConnectionState.Connecting -> R.string.home_status_connecting
        connection == ConnectionState.Reconnecting -> R.string.home_status_reconnecting
        connection == ConnectionState.Failed -> R.string.home_status_failed
        else -> R.string.home_status_disconnected
    }
    Column((modifier ?: Modifier).padding(vertical = 8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(title ?: stringResource(state), style = MaterialTheme.typography.headlineSmall)
        // A subtitle passed in any state other than Connected is ignored.
        if (subtitle != null && connection == ConnectionState.Connected) {
            Text(subtitle, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/*
 * Picks the connect button's label from the connection state and the preparing flag, and draws the
 * button centred in a 200 dp box. The click goes to the same callback whatever the label.
 */
@file:JvmName("ConnectButtons")

package app.controls

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.health.ConnectionState
import com.drarirel.app.R

/**
 * The connect button, centred over the connection indicator: Disconnect when connected, Cancel
 * while preparing, connecting or reconnecting, else Connect.
 */
@Composable
fun ConnectButton(connection: ConnectionState, preparing: Boolean, onClick: () -> Unit, modifier: Modifier?) {
    // Connected is checked first, so the button shows Disconnect even while preparing is true.
    val label = when {
        connection == ConnectionState.Connected -> R.string.home_button_disconnect
        preparing || connection == ConnectionState.Connecting || connection == ConnectionState.Reconnecting -> R.string.home_button_cancel
        else -> R.string.home_button_connect
    }
    Box((modifier ?: Modifier).size(200.dp), contentAlignment = Alignment.Center) {
        Button(onClick = onClick) { Text(stringResource(label)) }
    }
}

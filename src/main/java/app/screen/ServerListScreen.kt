package app.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.di.DispatchedAction
import app.home.HomeViewModel
import app.rows.ServerRow
import com.drarirel.app.R

/**
 * The server list that the home screen's server row opens: the automatic choice and each server of
 * the list (offline ones marked), the chosen one ticked. A tap makes it the choice (the automatic
 * entry clears it) and goes back; a running tunnel then reconnects to it.
 */
@Composable
fun ServerListScreen(viewModel: HomeViewModel, onClose: () -> Unit) {
    val servers by viewModel.servers.collectAsState()
    val selectedId by viewModel.selectedServerId.collectAsState()
    val automatic by viewModel.automaticServer.collectAsState()
    val refreshing by viewModel.isRefreshing.collectAsState()

    // Opening the list loads it again, unless a load is already running.
    LaunchedEffect(Unit) { dispatch(viewModel, 1, "refreshServers") }

    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Servers", style = MaterialTheme.typography.headlineSmall)
        if (refreshing) Text("Refreshing…")
        ServerRow(if (automatic) "✓" else null, "Automatic", stringResource(R.string.home_server_auto_subtitle), {
            choose(viewModel, null)
            onClose()
        }, null)
        servers.forEach { server ->
            val name = if (server.online) server.name else server.name + " · offline"
            ServerRow(if (server.id == selectedId) "✓" else null, server.country, name, {
                choose(viewModel, server.id)
                onClose()
            }, null)
        }
        Button(onClick = { dispatch(viewModel, 0, "refreshServers") }, enabled = !refreshing) { Text("Refresh") }
        TextButton(onClick = onClose) { Text("Back") }
    }
}

/**
 * Makes [id] the chosen server (null: automatic) in the view model, for the next connect, and in
 * ServerStore, for the home row, the tile and the keepalive worker; a connected tunnel reconnects.
 */
private fun choose(viewModel: HomeViewModel, id: String?) {
    if (id == viewModel.selectedServerId.value) return
    viewModel.selectedServerId.value = id
    viewModel.serverStore.selectedServerId = id
    dispatch(viewModel, 2, "reconnect")
}

/** The home view model's action of DispatchedAction [kind]: 0 forced refresh, 1 refresh, 2 reconnect while connected. */
private fun dispatch(viewModel: HomeViewModel, kind: Int, name: String) {
    DispatchedAction(0, viewModel, HomeViewModel::class.java, name, "$name()V", 0, kind).c()
}

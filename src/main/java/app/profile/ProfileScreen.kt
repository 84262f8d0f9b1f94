/*
 * Shows the profile state from ProfileViewModel as text and buttons, with a local confirmation
 * dialog for deleting the account. The dialog's visibility is a remembered flag owned by this
 * composable, while the view model's done flag hands control back through onAccountDeleted.
 */
package app.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.di.ActionTask
import app.di.TaskRunner
import java.text.DateFormat
import java.util.Date

/** The account: its id and subscription, and deleting the account (with a confirmation). */
@Composable
fun ProfileScreen(viewModel: ProfileViewModel, onClose: () -> Unit, onAccountDeleted: () -> Unit) {
    val state by viewModel.state.collectAsState()
    val confirmDelete = remember { mutableStateOf(false) }

    // Keyed on done, so the effect reruns each time the flag changes and calls onAccountDeleted
    // only when it has become true; a false value does nothing.
    LaunchedEffect(state.done) {
        if (state.done) onAccountDeleted()
    }

    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Account", style = MaterialTheme.typography.headlineSmall)
        // A null id, such as the one clearSession leaves, shows a dash instead.
        Text("ID: " + (state.publicId ?: "—"))
        Text("Plan: " + state.plan)
        // An expiry of 0 means none, so the date line is left out; any other value is read as
        // epoch milliseconds and formatted in the device's default date style.
        if (state.expiresAt > 0L) {
            Text("Until: " + DateFormat.getDateInstance().format(Date(state.expiresAt)))
        }
        state.message?.let { Text(it) }
        // Both account actions are disabled while the state reports a load, so a tap cannot start
        // a second one on top of it.
        Button(onClick = { TaskRunner(3, viewModel).c() }, enabled = !state.isLoading) { Text("Refresh") }
        Button(onClick = { confirmDelete.value = true }, enabled = !state.isLoading) { Text("Delete account") }
        TextButton(onClick = onClose) { Text("Back") }
    }

    if (confirmDelete.value) {
        // Only dismissal and Cancel reset the flag here; the Delete button passes the flag on to
        // ActionTask together with the view model.
        AlertDialog(
            onDismissRequest = { confirmDelete.value = false },
            title = { Text("Delete the account?") },
            text = { Text("The account and its subscription are deleted on the server and on this device.") },
            confirmButton = {
                Button(onClick = { ActionTask(viewModel, 4, confirmDelete).c() }) { Text("Delete") }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete.value = false }) { Text("Cancel") }
            },
        )
    }
}

/*
 * Draws the sign-in-by-id form and a confirmation dialog. All request state lives in
 * LoginViewModel's flows, and only the typed id is kept in the composable. The first attempt is
 * sent with confirmSwitch false; a 409 sets switchAsked, which shows the dialog, and its confirm
 * button sends the same id again with confirmSwitch true. Dismissing the dialog only clears
 * switchAsked.
 */
package app.welcome

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.state.LoginViewModel

/**
 * The "id_login" welcome step: sign in with the id of an account the user already has. A 409 (the
 * account is in use on another device) asks before the switch is sent again with confirm_switch.
 */
@Composable
fun LoginScreen(welcome: WelcomeViewModel, viewModel: LoginViewModel, onBack: () -> Unit, onSignedIn: () -> Unit) {
    // remember keeps the typed id across recompositions, but not across configuration changes or
    // leaving the screen.
    val publicId = remember { mutableStateOf("") }
    val inProgress by viewModel.inProgress.collectAsState()
    val message by viewModel.message.collectAsState()
    val switchAsked by viewModel.switchAsked.collectAsState()

    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Sign in with your ID", style = MaterialTheme.typography.headlineSmall)
        OutlinedTextField(
            value = publicId.value,
            onValueChange = { publicId.value = it },
            label = { Text("Account ID") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // Disabling the button while inProgress is set adds to signIn's own check, which also
        // drops a blank id without showing any message.
        Button(onClick = { viewModel.signIn(welcome, publicId.value, false, onSignedIn) }, enabled = !inProgress) {
            Text(if (inProgress) "Signing in…" else "Sign in")
        }
        // Back is disabled while a request runs, the same as the sign-in button.
        TextButton(onClick = onBack, enabled = !inProgress) { Text("Back") }
    }
    // The dialog shows whenever switchAsked is true; signIn sets it back to false when a new
    // attempt starts, so tapping confirm closes the dialog.
    if (switchAsked) {
        AlertDialog(
            onDismissRequest = { viewModel.switchAsked.value = false },
            title = { Text("Account in use") },
            text = { Text("This account is signed in on another device. Sign in here? The other device will be signed out.") },
            confirmButton = {
                Button(onClick = { viewModel.signIn(welcome, publicId.value, true, onSignedIn) }) { Text("Sign in here") }
            },
            dismissButton = {
                TextButton(onClick = { viewModel.switchAsked.value = false }) { Text("Cancel") }
            },
        )
    }
}

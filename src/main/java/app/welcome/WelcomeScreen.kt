package app.welcome

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.di.ActionRunnable
import app.di.ActionTask
import com.drarirel.app.R

/**
 * The welcome step: the account's recovery id (a guest account is made on first start), to be
 * saved as a file or confirmed as written down; the app's link can be shared from here. A user
 * with an account already signs in with its id instead (onHaveId: the "id_login" step).
 */
@Composable
fun WelcomeScreen(viewModel: WelcomeViewModel, onDone: () -> Unit, onHaveId: () -> Unit) {
    val context = LocalContext.current
    val state by viewModel.state.collectAsState()
    val confirmed = remember { mutableStateOf(false) }
    val saving = remember { mutableStateOf(false) }
    val shareLink = remember { mutableStateOf(ShareLinkState(context.getString(R.string.update_update_url))) }

    // Back here without a session (it was revoked): sign in again.
    LaunchedEffect(Unit) {
        if (viewModel.tokenStore.accessToken == null) viewModel.startRecovery()
    }

    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Welcome", style = MaterialTheme.typography.headlineSmall)
        when {
            state.loading -> CircularProgressIndicator()
            state.isRecoveryAvailable -> {
                Text("Your account ID")
                Text(state.recoveryId.orEmpty(), style = MaterialTheme.typography.titleLarge)
                Text("Keep it: with this ID you can restore your account and subscription.")
                Button(onClick = {
                    ActionRunnable(context, viewModel, object : B4.a_2 { override fun c(): Any = Unit }, saving, 3).c()
                }) { Text("Save the ID") }
                Button(onClick = {
                    ActionTask(viewModel, 9, confirmed).c()
                    onDone()
                }) { Text("I saved my ID") }
            }
            else -> {
                Text("The account ID could not be loaded.")
                Button(onClick = { viewModel.startRecovery() }) { Text("Try again") }
            }
        }
        TextButton(onClick = onHaveId) { Text("I have an ID") }
        TextButton(onClick = { ActionTask(context, 8, shareLink).c() }) { Text("Share the app") }
    }
}

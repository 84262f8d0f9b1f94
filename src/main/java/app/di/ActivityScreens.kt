/*
 * Hosts the activity's whole Compose tree. ActivityRoot keeps the navigation flags in remembered
 * state and starts one-shot coroutines at first composition for the launch gate, bypass presets,
 * intent signals, the saved-id reminder, auto-connect requests and session revocation. A single
 * when then picks one screen by priority, and up to two dialogs are drawn after it. The remaining
 * composables are the blocking maintenance and required-update screens and the dialogs, which
 * start their work through small task objects run with c().
 */
package app.di

import android.app.Activity
import android.net.VpnService
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.viewmodel.compose.viewModel
import app.bypass.BypassListScreen
import app.home.HomeViewModel
import app.profile.ProfileScreen
import app.release.UpdateInfo
import app.screen.HomeScreens
import app.screen.ServerListScreen
import app.update.UpdateState
import app.welcome.LoginScreen
import app.welcome.WelcomeScreen
import com.drarirel.app.MainActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import subscription.SubscriptionScreen

/**
 * The app's Compose root: the launch gate (maintenance, required update) first, then the welcome
 * steps for a new user, then the home screen with the subscription and profile screens it opens.
 * An offered update and the saved-id reminder show as dialogs over it.
 */
@Composable
fun ActivityRoot(activity: MainActivity) {
    // The application context is handed to the gate check and the resume task so they do not hold
    // the activity itself.
    val appContext = activity.applicationContext
    val scope = rememberCoroutineScope()
    // Starts as "allowed", so the normal screens show until launchGateCheck answers. Only the
    // strings "maintenance" and "update_required" switch the root to a blocking screen.
    val gateStatus = remember { mutableStateOf("allowed") }
    val gateMessage = remember { mutableStateOf<String?>(null) }
    val requiredUpdate = remember { mutableStateOf<UpdateInfo?>(null) }
    val availableUpdate = remember { mutableStateOf<UpdateInfo?>(null) }
    val showSubscription = remember { mutableStateOf(false) }
    val showProfile = remember { mutableStateOf(false) }
    val showServers = remember { mutableStateOf(false) }
    // Non-null shows SavedIdReminderDialog with this id. It is filled by delayedReminderCheck and
    // cleared when the dialog is dismissed.
    val reminderId = remember { mutableStateOf<String?>(null) }
    // Shared with UpdateAvailableDialog and handed to ActionRunnable when the update is confirmed.
    val updateStarted = remember { mutableStateOf(false) }
    val showBypass = remember { mutableStateOf(false) }

    // The cast is unchecked: the code relies on StepStateTask's c() returning a MutableState of
    // String, which is compared below against "id_login" and "done".
    @Suppress("UNCHECKED_CAST")
    val step = remember {
        // Read once, when step is first remembered. A later change to onboarding_done alone does
        // not recompute it; step only moves through StateSetterTask.
        val newUser = !activity.getTokenStore().prefs.getBoolean("onboarding_done", false)
        StepStateTask(newUser).c() as MutableState<String>
    }

    // Each LaunchedEffect(Unit) runs once per entry into composition in its own coroutine, so a
    // failing gate check does not stop the presets refresh. Rethrowing CancellationException keeps
    // cancellation working when the root leaves composition.
    LaunchedEffect(Unit) {
        try {
            launchGateCheck(activity, appContext, gateStatus, gateMessage, requiredUpdate, availableUpdate)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Without an answer the app stays usable.
            Log.w("MainActivity", "launch gate check failed: ${e.message}")
        }
    }
    LaunchedEffect(Unit) {
        try {
            refreshBypassPresets(activity)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("MainActivity", "bypass presets refresh failed: ${e.message}")
        }
    }
    // Hands showSubscription to scheduleTask, which can open the subscription screen from the
    // activity's intent signal.
    LaunchedEffect(Unit) { scheduleTask(activity.appIntentSignal, showSubscription) }
    LaunchedEffect(Unit) { delayedReminderCheck(activity.getTokenStore(), reminderId) }
    // The tile's AUTO_CONNECT: without access the subscription screen opens; otherwise the home
    // view model connects, after the VPN consent where it is still needed.
    val consent = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) ViewModelProvider(activity)[HomeViewModel::class.java].connect()
    }
    // Collects auto-connect requests for as long as the root stays composed. Without access, the
    // request only opens the subscription screen.
    LaunchedEffect(Unit) {
        val flows = activity.appIntentSignal
        flows.autoConnectRequests.collect {
            // Clears the replayed request before acting, so a later collector of the same flow
            // does not receive and act on it a second time.
            flows.autoConnectRequests.resetReplayCache()
            if (!activity.entitlementCache.hasAccess()) {
                showSubscription.value = true
                return@collect
            }
            // VpnService.prepare returns null once VPN consent is already granted; otherwise the
            // returned Intent goes to the consent launcher, whose callback connects only on
            // RESULT_OK.
            val prepare = VpnService.prepare(activity)
            if (prepare != null) {
                consent.launch(prepare)
            } else {
                ViewModelProvider(activity)[HomeViewModel::class.java].connect()
            }
        }
    }
    // Another device signed in with this account: the session here is over, back to the welcome
    // step with a new guest sign-in.
    LaunchedEffect(Unit) {
        activity.sessionRevokedSignal.revokedEvents.collect {
            // The token is cleared before the step changes, so the screens composed for the new
            // step no longer see the revoked token.
            activity.getTokenStore().accessToken = null
            StateSetterTask(step, 4).c()
        }
    }
    // Each return to the app: the update waiting for the install permission resumes, and the
    // launch gate is asked again about maintenance.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        ConnectStartTask(activity, scope, appContext, gateStatus, gateMessage).c()
    }

    MaterialTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            // The order of the branches is the priority. Gate states win over everything, then
            // login, then welcome until step is "done", then subscription, profile, servers,
            // bypass, and finally home. For example, with showSubscription and showProfile both
            // true, the subscription screen shows.
            when {
                gateStatus.value == "maintenance" -> MaintenanceScreen(gateMessage.value)
                gateStatus.value == "update_required" -> UpdateRequiredScreen(activity, scope, requiredUpdate.value)
                // Checked before the generic step test below, which would otherwise send
                // "id_login" to the welcome screen.
                step.value == "id_login" -> LoginScreen(
                    viewModel(),
                    viewModel(),
                    onBack = { StateSetterTask(step, 4).c() },
                    onSignedIn = { StateSetterTask(step, 3).c() },
                )
                step.value != "done" -> WelcomeScreen(
                    viewModel(),
                    onDone = { StateSetterTask(step, 1).c() },
                    onHaveId = { StateSetterTask(step, 2).c() },
                )
                // Also opened by an auto-connect request without access, so it can cover any of
                // the later screens.
                showSubscription.value -> SubscriptionScreen(
                    viewModel(),
                    onClose = { showSubscription.value = false },
                )
                // Deleting the account closes the profile and sends the step back as on session
                // revocation, so the welcome flow runs again.
                showProfile.value -> ProfileScreen(
                    viewModel(),
                    onClose = { showProfile.value = false },
                    onAccountDeleted = {
                        showProfile.value = false
                        StateSetterTask(step, 4).c()
                    },
                )
                showServers.value -> ServerListScreen(viewModel(), onClose = { showServers.value = false })
                showBypass.value -> BypassListScreen(viewModel(), onBack = { showBypass.value = false })
                // The settings open the account (profile) screen.
                else -> HomeScreens.HomeScreen(
                    onOpenSubscription = { showSubscription.value = true },
                    onOpenBypass = { showBypass.value = true },
                    onOpenServers = { showServers.value = true },
                    onOpenSettings = { showProfile.value = true },
                    viewModel = viewModel(),
                )
            }
            // Drawn after the when, so the update offer can appear over whichever screen was
            // picked. Both Update and Later clear availableUpdate through onDismiss.
            availableUpdate.value?.let { info ->
                UpdateAvailableDialog(activity, scope, info, updateStarted) { availableUpdate.value = null }
            }
            reminderId.value?.let { id ->
                SavedIdReminderDialog(id) {
                    // The reminder write runs in the composition's scope, and the dialog is
                    // cleared at once without waiting for the write to finish.
                    scope.launch(block = ReminderWriteTask(true, activity, null) as suspend CoroutineScope.() -> Unit)
                    reminderId.value = null
                }
            }
        }
    }
}

@Composable
fun MaintenanceScreen(message: String?) {
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Maintenance", style = MaterialTheme.typography.headlineSmall)
        // The fixed text is used only when the gate returned no message.
        Text(message ?: "The service is under maintenance. Please try again later.")
    }
}

@Composable
fun UpdateRequiredScreen(activity: MainActivity, scope: CoroutineScope, info: UpdateInfo?) {
    // collectAsState recomposes this screen whenever the updater's stateFlow emits, which keeps
    // the progress line current.
    val state by activity.getApkUpdater().stateFlow.collectAsState()
    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Update required", style = MaterialTheme.typography.headlineSmall)
        info?.latestVersionName?.let { Text("Version $it") }
        info?.changelog?.let { Text(it) }
        UpdateProgress(state)
        // Update needs the release info. The download-page button below has no such condition, so
        // the user always has a way forward.
        if (info != null) {
            Button(onClick = { LaunchTask(scope, activity, info, 0).c() }) { Text("Update") }
        }
        TextButton(onClick = { TaskRunner(0, activity).c() }) { Text("Open the download page") }
    }
}

@Composable
fun UpdateProgress(state: UpdateState) {
    // The updater's states map to fixed texts. Connecting means waiting for the install
    // permission, and Disconnected shows nothing.
    when (state) {
        is UpdateState.Downloading -> Text("Downloading… ${state.percent}%")
        is UpdateState.Failed -> Text("Update failed: ${state.message}")
        UpdateState.Connecting -> Text("Allow installing apps from this source, then come back.")
        UpdateState.Ready -> Text("Opening the installer…")
        UpdateState.Disconnected -> Unit
    }
}

@Composable
fun UpdateAvailableDialog(
    activity: MainActivity,
    scope: CoroutineScope,
    info: UpdateInfo,
    started: MutableState<Boolean>,
    onDismiss: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Update available") },
        text = { Text(listOfNotNull(info.latestVersionName?.let { "Version $it" }, info.changelog).joinToString("\n")) },
        confirmButton = {
            Button(onClick = {
                ActionRunnable(scope, started, activity, info).c()
                onDismiss()
            }) { Text("Update") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Later") }
        },
    )
}

@Composable
fun SavedIdReminderDialog(id: String, onDismiss: () -> Unit) {
    // Every way of closing, including a tap outside, runs onDismiss. In ActivityRoot that also
    // writes the reminder as done.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("Save your account ID") },
        text = { Text("Keep this ID to restore your account on another device: $id") },
        confirmButton = { Button(onClick = onDismiss) { Text("OK") } },
    )
}

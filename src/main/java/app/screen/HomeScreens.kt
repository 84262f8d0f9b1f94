/*
 * Builds the home screen by turning the view model's flows into MutableStates for VpnScreenContent
 * and laying a settings button over it. At first composition it registers launchers for VPN
 * consent and the notification permission and starts the permission request. One-shot flags, for
 * the upsell and for the kill switch, are reset as soon as they are acted on. ConnectionIndicator
 * maps a connection state to the colour of a ring.
 */
package app.screen

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.api.RequestLambda
import app.api.UiLambda
import app.health.ConnectionState
import app.home.BannerUi
import app.home.HomeViewModel
import app.home.PermissionRequestLambda
import app.home.VpnScreenContent
import com.drarirel.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine

/** The home screen and its connection indicator (Java calls them as statics). */
object HomeScreens {
    /**
     * The home screen (VpnScreenContent draws its body). The callbacks open the other screens:
     * the subscription (info card, paywall lock, upsell), the bypass list, the server list and the
     * settings. On start it asks for the notification permission and the VPN consent; the VPN
     * consent result connects (UiLambda 1).
     */
    @JvmStatic
    @Composable
    fun HomeScreen(
        onOpenSubscription: () -> Unit,
        onOpenBypass: () -> Unit,
        onOpenServers: () -> Unit,
        onOpenSettings: () -> Unit,
        viewModel: HomeViewModel,
    ) {
        val context: Context = LocalContext.current
        val lifecycleOwner = LocalLifecycleOwner.current

        // The VPN launcher is created first because the notification result handler below is given
        // vpnPermission.
        val vpnLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            UiLambda(1, viewModel).invoke(result)
        }
        // Remembered under the launcher as its key, so it is built again only if the launcher
        // instance changes, not on every recomposition.
        val vpnPermission = remember(vpnLauncher) { d.i_2(vpnLauncher) }
        val notificationLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            RequestLambda(context, 3, vpnPermission).invoke(granted)
        }
        val notificationPermission = remember(notificationLauncher) { d.i_2(notificationLauncher) }

        // Keyed on Unit, so the permission request runs once when the screen enters composition
        // and is cancelled if the screen leaves. The lambda is cast to a suspend receiver function
        // and run with the effect's own scope.
        @Suppress("UNCHECKED_CAST")
        LaunchedEffect(Unit) {
            (PermissionRequestLambda(context, notificationPermission, vpnPermission, null) as suspend CoroutineScope.() -> Unit)(this)
        }
        // Reruns whenever the lifecycle owner or the view model changes; the previous result is
        // disposed first, and the current one is disposed when the screen leaves.
        DisposableEffect(lifecycleOwner, viewModel) {
            RequestLambda(lifecycleOwner, 2, viewModel).invoke(this) as DisposableEffectResult
        }

        val upsell by viewModel.upsellRequested.collectAsState()
        // The flag is cleared before navigating, so when the screen comes back the effect sees
        // false and does not open the subscription again.
        LaunchedEffect(upsell) {
            if (upsell) {
                viewModel.upsellRequested.value = false
                onOpenSubscription()
            }
        }

        val uiState = flowState(viewModel.uiState)
        val locked = flowState<Boolean>(viewModel.isLocked)
        val bannerHidden = remember { mutableStateOf(false) }
        // The combined flow is remembered under the view model. A new flow on every recomposition
        // would change flowState's key and restart the collection each time. While bannerHidden is
        // true, null is emitted whatever the view model shows, and the banner starts as null.
        val banner = flowState(
            remember(viewModel) {
                combine(snapshotFlow { bannerHidden.value }, viewModel.shownBanner) { hidden, shown -> if (hidden) null else shown }
            },
            null as BannerUi?,
        )
        val title = flowState<String?>(viewModel.serverSelectionState)
        val subtitle = flowState<String?>(viewModel.pendingSelection)
        val info = flowState(viewModel.infoState)
        val automatic = flowState(viewModel.automaticServer)
        val killSwitch = flowState(viewModel.repository.killSwitchState)
        val killSwitchRequest = remember { mutableStateOf(false) }
        // VpnScreenContent only raises the flag. The effect lowers it and asks for the opposite of
        // the current setting, so a kill switch that is on is requested off.
        LaunchedEffect(killSwitchRequest.value) {
            if (killSwitchRequest.value) {
                killSwitchRequest.value = false
                RequestLambda(viewModel, 4, context).invoke(!killSwitch.value)
            }
        }
        val server by viewModel.selectedServer.collectAsState()

        val content = VpnScreenContent(
            { onOpenSubscription() }, viewModel, { onOpenBypass() }, server, { onOpenServers() },
            killSwitchRequest, context, uiState, locked, banner, bannerHidden, vpnPermission,
            title, subtitle, info, automatic, killSwitch,
        )
        // The icon button is drawn after the content in the same Box, so it sits on top at the
        // top-end corner.
        Box(Modifier.fillMaxSize()) {
            content.j(J.o_2.of(currentComposer), 0)
            IconButton(onClick = onOpenSettings, modifier = Modifier.align(Alignment.TopEnd)) {
                Icon(Icons.Filled.Settings, contentDescription = stringResource(R.string.home_settings))
            }
        }
    }

    /** The connection indicator behind the connect button: a ring in the state's colour. */
    @JvmStatic
    @Composable
    fun ConnectionIndicator(connection: ConnectionState) {
        // Connecting and Reconnecting share one colour, and Failed uses the theme's error colour.
        // Any other state gets the outline colour.
        val color = when (connection) {
            ConnectionState.Connected -> Color(0xFF2E7D32)
            ConnectionState.Connecting, ConnectionState.Reconnecting -> Color(0xFFF9A825)
            ConnectionState.Failed -> MaterialTheme.colorScheme.error
            else -> MaterialTheme.colorScheme.outline
        }
        // A 200 dp circle filled with the state colour at 12 % alpha and ringed by a 6 dp border
        // in the full colour.
        Box(
            Modifier.size(200.dp)
                .background(color.copy(alpha = 0.12f), CircleShape)
                .border(6.dp, color, CircleShape),
        )
    }
}

/** A flow's values as a MutableState (the form VpnScreenContent takes), kept while the screen is shown. */
@Composable
private fun <T> flowState(flow: StateFlow<T>): MutableState<T> = flowState(flow, flow.value)

/**
 * The state is remembered per flow instance and starts at initial; for a StateFlow that is its
 * current value, so the first frame needs no emission. The effect collects until the screen leaves
 * or a different flow replaces this one.
 */
@Composable
private fun <T> flowState(flow: Flow<T>, initial: T): MutableState<T> {
    val state = remember(flow) { mutableStateOf(initial) }
    LaunchedEffect(flow) { flow.collect { state.value = it } }
    return state
}

/*
 * Keeps the tile in step with DrariRelService's shared connection state and acts on taps.
 * refreshTile and onClick both turn the current ConnectionState into a SurfaceState: Connected is
 * active, Disconnected, Failed and null are inactive, and any other state is active and
 * transitional. A tap on an active tile asks for a disconnect. On an inactive tile a tap calls
 * connect on the manager from the Hilt entry point and, when that needs the app, opens
 * MainActivity. A coroutine scope lives only between onStartListening and onStopListening.
 */
package com.drarirel.app.vpn;

import kotlin.jvm.internal.Intrinsics;

import com.drarirel.app.MainActivity;
import com.drarirel.app.R;

import app.di.AppComponentImpl;
import app.health.ConnectOutcome;
import app.health.ConnectionState;
import app.health.ConnectionStatus;
import app.health.PortLookup;
import app.health.SurfaceState;
import app.health.VpnConnectionManager;
import app.health.HealthEntryPoint;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import dagger.hilt.android.EntryPointAccessors;

import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * Quick Settings tile that mirrors DrariRelService's connection state. A tap disconnects or starts
 * a connection.
 */
public final class DrariRelTileService extends TileService {
    public static final int $stable = 0;
    /**
     * Set in onStartListening, cancelled and set to null in onStopListening, so it is null
     * whenever the tile is not listening.
     */
    public CoroutineScope listenScope;

    public final void refreshTile() {
        SurfaceState surfaceState;
        Tile qsTile = getQsTile();
        // The tile can be null while the service is not bound to one, and then there is nothing to
        // update.
        if (qsTile == null) {
            return;
        }
        DrariRelService.Companion companion = DrariRelService.Companion;
        // The value is read once, so the tile shows a snapshot. A later state change needs another
        // refreshTile call.
        ConnectionState connectionState = (ConnectionState) companion.getConnectionState().getValue();
        if (connectionState != null) {
            switch (connectionState) {
                case Connected:
                    surfaceState = new SurfaceState(ConnectionStatus.CONNECTED, true, false);
                    break;
                case Disconnected:
                case Failed:
                    surfaceState = new SurfaceState(ConnectionStatus.DISCONNECTED, false, false);
                    break;
                // For example, a connecting state gives active true and transitional true, so the
                // tile shows as active with the "working" subtitle.
                default:
                    // The remaining states are transitional
                    surfaceState = new SurfaceState(ConnectionStatus.CONNECTING, true, true);
                    break;
            }
        } else {
            surfaceState = new SurfaceState(ConnectionStatus.DISCONNECTED, false, false);
        }
        boolean z = surfaceState.active;
        qsTile.setState(z ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        qsTile.setLabel(getString(R.string.quick_settings_tile_label));
        // Tile subtitles are only set on API 29 and later. Older versions show just the state and
        // the label.
        if (Build.VERSION.SDK_INT >= 29) {
            String subtitle;
            if (surfaceState.transitional) {
                subtitle = getString(R.string.quick_settings_tile_subtitle_working);
            } else if (z) {
                // Shows the connected server's name when one is known, and falls back to the
                // generic connected text otherwise.
                subtitle = (String) companion.getConnectedServerName().getValue();
                if (subtitle == null) {
                    subtitle = getString(R.string.quick_settings_tile_subtitle_connected);
                    Intrinsics.checkNotNullExpressionValue(subtitle, "getString(...)");
                }
            } else {
                subtitle = getString(R.string.quick_settings_tile_subtitle_default);
            }
            qsTile.setSubtitle(subtitle);
        }
        // The state, label and subtitle changes above only reach the system UI after this call.
        qsTile.updateTile();
    }

    @Override
    public final void onClick() {
        super.onClick();
        SurfaceState surfaceForConnected;
        DrariRelService.Companion companion = DrariRelService.Companion;
        ConnectionState connectionState = (ConnectionState) companion.getConnectionState().getValue();
        if (connectionState != null) {
            switch (connectionState) {
                case Connected:
                    surfaceForConnected = new SurfaceState(ConnectionStatus.CONNECTED, true, false);
                    break;
                case Disconnected:
                case Failed:
                    surfaceForConnected = new SurfaceState(ConnectionStatus.DISCONNECTED, false, false);
                    break;
                default:
                    // The remaining states are transitional
                    surfaceForConnected = new SurfaceState(ConnectionStatus.CONNECTING, true, true);
                    break;
            }
        } else {
            surfaceForConnected = new SurfaceState(ConnectionStatus.DISCONNECTED, false, false);
        }
        // Active includes transitional states, so a tap while connecting asks for a disconnect
        // instead of a second connect.
        if (surfaceForConnected.active) {
            PortLookup.requestDisconnect(this);
            refreshTile();
            return;
        }
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // The connection manager comes from the application-level Hilt component through
        // HealthEntryPoint.
        ConnectOutcome connect = ((VpnConnectionManager) ((AppComponentImpl) EntryPointAccessors.fromApplication(applicationContext, HealthEntryPoint.class)).appRepository.get()).connect();
        // REQUIRES_APP opens MainActivity with the auto-connect extra and collapses the shade.
        if (Intrinsics.areEqual(connect, ConnectOutcome.REQUIRES_APP)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.drarirel.app.extra.AUTO_CONNECT", true);
            // From API 34 the PendingIntent overload of startActivityAndCollapse is used. Older
            // versions pass the Intent directly.
            if (Build.VERSION.SDK_INT >= 34) {
                startActivityAndCollapse(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                return;
            } else {
                startActivityAndCollapse(intent);
                return;
            }
        }
        // For these two outcomes the tile is refreshed at once to show the new state.
        if (Intrinsics.areEqual(connect, ConnectOutcome.UNAVAILABLE) || Intrinsics.areEqual(connect, ConnectOutcome.STARTED)) {
            refreshTile();
            return;
        }
        // Any outcome other than the three handled above ends in this exception.
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public final void onStartListening() {
        super.onStartListening();
        // The SupervisorJob keeps a failing child from cancelling the scope. The Main dispatcher
        // runs the work on the main thread.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain()));
        this.listenScope = scope;
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new TileListeningCoroutine(this, null));
    }

    @Override
    public final void onStopListening() {
        // Cancelling the scope also cancels the coroutine launched in onStartListening.
        CoroutineScope scope = this.listenScope;
        if (scope != null) {
            CoroutineScopeKt.cancel(scope, null);
        }
        this.listenScope = null;
        super.onStopListening();
    }
}

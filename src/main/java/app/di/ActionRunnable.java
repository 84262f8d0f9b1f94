/*
 * Bundles four UI click handlers into one callback object and picks the branch by actionId. The
 * untyped context, callback and receiver fields are cast to different types in each branch, so the
 * constructor that fills them must pass objects that match the id. Branch 0 sets a Compose flag
 * and launches UpdateStartJob in the given scope. Branch 1 clears a flag and opens a banner.
 * Branch 2 derives a VPN action from the home UI state, then connects, cancels or disconnects. Any
 * other id builds a recovery payload, shares it, clears a flag and then runs a further callback.
 */
package app.di;

import M4.h0_2;

import androidx.compose.runtime.State;

import kotlinx.coroutines.flow.MutableStateFlow;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.util.Log;

import app.banner.Banner;
import app.banner.BannerActions;
import app.health.ConnectionState;
import app.health.DebugInfo;
import app.health.PortLookup;
import app.home.BannerUi;
import app.home.HomeUiState;
import app.home.HomeViewModel;
import app.home.VpnAction;
import app.release.UpdateInfo;
import app.welcome.RecoveryExport;
import app.welcome.WelcomeViewModel;

import com.drarirel.app.MainActivity;
import com.drarirel.app.vpn.DrariRelService;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class ActionRunnable implements B4.a_2 {
    public final int actionId;
    /**
     * The meaning of these three fields depends on actionId: an activity, a banner UI, a context
     * or a welcome view model, and so on, cast back inside c.
     */
    public final Object context;
    public final Object callback;
    public final Object receiver;
    public final androidx.compose.runtime.MutableState stateHolder;

    /**
     * Always sets actionId to 0, so an instance made here only ever takes the update-start branch,
     * which casts context to MainActivity and callback to UpdateInfo.
     */
    public ActionRunnable(CoroutineScope receiver, androidx.compose.runtime.MutableState stateHolder, MainActivity context, UpdateInfo callback) {
        this.actionId = 0;
        this.receiver = receiver;
        this.stateHolder = stateHolder;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public Object c() {
        switch (this.actionId) {
            case 0: {
                // The flag is set before the job is launched, so it already reads true when the
                // coroutine starts.
                this.stateHolder.setValue(Boolean.TRUE);
                UpdateInfo updateInfo = (UpdateInfo) this.callback;
                MainActivity mainActivity = (MainActivity) this.context;
                UpdateStartJob job = new UpdateStartJob(mainActivity, updateInfo, null);
                BuildersKt.launch((CoroutineScope) this.receiver, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, job);
                return Unit.INSTANCE;
            }
            case 1: {
                this.stateHolder.setValue(Boolean.FALSE);
                Banner banner = ((BannerUi) this.context).banner;
                HomeViewModel homeViewModel = (HomeViewModel) this.callback;
                BannerActions.openBanner((Context) this.receiver, banner, homeViewModel);
                return Unit.INSTANCE;
            }
            case 2: {
                State uiState = this.stateHolder;
                ConnectionState connectionState = ((HomeUiState) uiState.getValue()).connection;
                boolean preparingConfig = ((HomeUiState) uiState.getValue()).preparingConfig;
                Intrinsics.checkNotNullParameter(connectionState, "connection");
                // Connected gives Disconnect. Preparing a config, Connecting or Reconnecting gives
                // Cancel. Every other state gives Connect. For example, Disconnected with
                // preparingConfig true still gives Cancel, because Connected is tested first and
                // only Connected escapes that check.
                VpnAction vpnAction = connectionState == ConnectionState.Connected ? VpnAction.Disconnect : (preparingConfig) || (connectionState == ConnectionState.Connecting) || (connectionState == ConnectionState.Reconnecting) ? VpnAction.Cancel : VpnAction.Connect;
                // The branches match the action by ordinal: 0 prepares and connects, 1 cancels, 2
                // disconnects.
                switch (vpnAction.ordinal()) {
                    case 0: {
                        // A non-null intent means the user must first grant VPN permission.
                        Intent intent = VpnService.prepare((Context) this.context);
                        if (intent == null) {
                            MutableStateFlow<DebugInfo> debugInfoFlow = DrariRelService._debugInfo;
                            DebugInfo currentDebugInfo = debugInfoFlow.getValue();
                            Intrinsics.checkNotNullParameter(currentDebugInfo, "it");
                            // The service's debug info is replaced with a copy of its current
                            // value before connect is called, so the connect attempt starts from
                            // the updated info.
                            DebugInfo updatedDebugInfo = DebugInfo.copy(currentDebugInfo, false, false, null, null, null, 27);
                            debugInfoFlow.setValue(updatedDebugInfo);
                            ((HomeViewModel) this.receiver).connect();
                            return Unit.INSTANCE;
                        }
                        ((d.i_2) this.callback).M(intent);
                        return Unit.INSTANCE;
                    }
                    case 1: {
                        Log.i("HomeViewModel", "User cancelled the connect attempt");
                        HomeViewModel homeViewModel = (HomeViewModel) this.receiver;
                        homeViewModel.disconnect();
                        h0_2 reconnectJob = homeViewModel.reconnectJob;
                        if (reconnectJob != null) {
                            reconnectJob.a(null);
                        }
                        // The field is cleared even when it was already null, so after a cancel
                        // the view model holds no reconnect job.
                        homeViewModel.reconnectJob = null;
                        homeViewModel.statusMessageRes.i(null);
                        // The service state is set to Disconnected directly, so it reads
                        // Disconnected as soon as the cancel returns.
                        DrariRelService.setState(ConnectionState.Disconnected);
                        PortLookup.refresh((Context) this.context);
                        return Unit.INSTANCE;
                    }
                    case 2: {
                        ((HomeViewModel) this.receiver).disconnect();
                        PortLookup.refresh((Context) this.context);
                        return Unit.INSTANCE;
                    }
                }
                // Reached only if the ordinal is not 0, 1 or 2.
                throw new NoWhenBranchMatchedException();
            }
            // Every actionId other than 0, 1 and 2 lands here. The payload is shared before the
            // flag is cleared and before the callback runs.
            default: {
                String payload = ((WelcomeViewModel) this.context).buildRecoveryPayload();
                RecoveryExport.share((Context) this.receiver, payload);
                this.stateHolder.setValue(Boolean.FALSE);
                ((B4.a_2) this.callback).c();
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * General constructor. The objects passed must match the types that the chosen actionId's
     * branch casts them to, or c throws ClassCastException.
     */
    public ActionRunnable(Object receiver, Object context, Object callback, androidx.compose.runtime.MutableState stateHolder, int actionId) {
        this.actionId = actionId;
        this.receiver = receiver;
        this.context = context;
        this.callback = callback;
        this.stateHolder = stateHolder;
    }
}

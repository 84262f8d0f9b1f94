/*
 * Runs as a periodic WorkManager check that decides whether to restore the VPN, leave it alone, or
 * cancel itself. It reads the persisted "connected" flag, the live connection state, the
 * auto-reconnect preference and entitlement access. It turns these into a ResumeDecision. Restore
 * calls connect on the injected connection manager, Skip does nothing, and Cancel removes the
 * unique work "somon_vpn_keepalive". Every path, including failures, returns success.
 */
package com.drarirel.app.vpn;

import kotlin.jvm.internal.Intrinsics;

import app.di.AppComponentImpl;
import app.health.ConnectionState;
import app.health.ResumeDecision;
import app.health.VpnConnectionManager;
import app.health.HealthEntryPoint;
import app.api.EntitlementCache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.work.CoroutineWorker;
import androidx.work.ListenableWorker.Result;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import dagger.hilt.android.EntryPointAccessors;

import kotlin.NoWhenBranchMatchedException;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import org.jetbrains.annotations.NotNull;

public final class VpnKeepaliveWorker extends CoroutineWorker {
    public VpnKeepaliveWorker(@NotNull Context context, @NotNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    @NotNull
    public final Result doWork(@NotNull Continuation<? super Result> continuation) {
        boolean shouldRestore;
        ConnectionState connectionState;
        boolean autoReconnectEnabled;
        boolean isEntitled;
        Context context = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
        try {
            // This flag defaults to false, so with no saved state the result is Cancel.
            shouldRestore = context.getSharedPreferences("somon_vpn_state", 0).getBoolean("connected", false);
            connectionState = (ConnectionState) DrariRelService.Companion.getConnectionState().getValue();
            // Notification preference flows; only the auto-reconnect flag is used here
            SharedPreferences sharedPreferences = context.getSharedPreferences("somon_notification_prefs", 0);
            Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
            StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("notif_background", true));
            StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("notif_connected", true));
            StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("notif_disconnected", true));
            StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("notif_network", true));
            StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("kill_switch", false));
            MutableStateFlow<Boolean> autoReconnectFlow = StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("auto_reconnect", true));
            StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("notif_expiry", true));
            StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("aminyx_beta", true));
            StateFlowKt.MutableStateFlow(sharedPreferences.contains("aminyx_beta") && sharedPreferences.getBoolean("aminyx_beta", false));
            int lockdownState = sharedPreferences.getInt("system_lockdown_state", -1);
            StateFlowKt.MutableStateFlow(lockdownState != 0 ? (lockdownState != 1 ? null : Boolean.TRUE) : Boolean.FALSE);
            if (!sharedPreferences.getBoolean("smart_russia_bypass_enabled", true)) {
                sharedPreferences.edit().putBoolean("smart_russia_bypass_enabled", true).apply();
            }
            autoReconnectEnabled = autoReconnectFlow.getValue();
            // Entitlement is read from the local cache only.
            isEntitled = new EntitlementCache(context).hasAccess();
            // A null state throws here. The catch below turns that into success with no action.
            Intrinsics.checkNotNullParameter(connectionState, "state");
        } catch (Exception e) {
            Log.w("VpnKeepalive", "Keepalive state read failed", e);
            return Result.success();
        }
        // For example, saved connected, entitled, auto-reconnect on and state Failed gives
        // Restore. The same inputs with state Connected give Skip, and losing access gives Cancel.
        ResumeDecision restore = ResumeDecision.Cancel;
        if (shouldRestore && isEntitled) {
            restore = ResumeDecision.Skip;
            if (autoReconnectEnabled && (connectionState == ConnectionState.Disconnected || connectionState == ConnectionState.Failed)) {
                restore = ResumeDecision.Restore;
            }
        }
        // The state is read again here for logging only.
        Object value = DrariRelService.Companion.getConnectionState().getValue();
        Log.i("VpnKeepalive", "Keepalive action=" + restore + " state=" + value);
        // Ordinals: 0 = Restore, 1 = Skip, 2 = Cancel
        int ordinal = restore.ordinal();
        // The connect result and any exception are only logged. A failed restore gets another
        // chance on a later run.
        if (ordinal == 0) {
            try {
                Context applicationContext = context.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                Log.i("VpnKeepalive", "Keepalive restore result=" + ((VpnConnectionManager) ((AppComponentImpl) EntryPointAccessors.fromApplication(applicationContext, HealthEntryPoint.class)).appRepository.get()).connect());
            } catch (Exception e) {
                Log.w("VpnKeepalive", "Keepalive restore failed", e);
            }
        } else if (ordinal == 1) {
        } else {
            // Any ordinal other than 0, 1 or 2 throws.
            if (ordinal != 2) {
                throw new NoWhenBranchMatchedException();
            }
            Throwable cancelError = null;
            try {
                WorkManager workManager = WorkManager.getInstance(context);
                Intrinsics.checkNotNullExpressionValue(workManager, "getInstance(...)");
                // Cancels the unique work with this name, which includes any further runs enqueued
                // under it.
                workManager.cancelUniqueWork("somon_vpn_keepalive");
            } catch (Throwable th) {
                // The failure is kept and logged below, so a cancel error does not break the run.
                cancelError = th;
            }
            if (cancelError != null) {
                Log.w("VpnKeepalive", "Keepalive cancel failed", cancelError);
            }
        }
        // Returned after restore, skip and cancel alike.
        return Result.success();
    }
}

/*
 * Handles the boot-completed broadcast. It reads the cached entitlement expiry and the
 * notification preferences, then schedules the expiry reminder through ExpiryNotifier using the
 * expiry toggle. It also writes the bypass flag back to true when it is stored as false. Any
 * exception during these steps is swallowed, so a failure there never stops the receiver. Finally
 * it only logs whether the VPN was connected before the reboot and starts no connection itself.
 */
package com.drarirel.app.vpn;

import kotlin.jvm.internal.Intrinsics;

import app.api.EntitlementCache;
import expiry.ExpiryNotifier;
import health.BootCompanion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import org.jetbrains.annotations.NotNull;

public final class BootReceiver extends BroadcastReceiver {

    @NotNull
    public static final BootCompanion Companion = new BootCompanion();

    private static final String TAG = "BootReceiver";

    public static final int $stable = 0;

    @Override
    public void onReceive(@NotNull Context context, @NotNull Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Every other action is ignored.
        if (Intrinsics.areEqual(intent.getAction(), "android.intent.action.BOOT_COMPLETED")) {
            try {
                // This runs inside the try, so a failing cache read skips the scheduling below.
                long expiresAt = new EntitlementCache(context).getExpiresAt();
                // Notification preference flows; only the expiry reminder flag is used here
                SharedPreferences sharedPreferences = context.getSharedPreferences("somon_notification_prefs", 0);
                Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");
                StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("notif_background", true));
                StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("notif_connected", true));
                StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("notif_disconnected", true));
                StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("notif_network", true));
                StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("kill_switch", false));
                StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("auto_reconnect", true));
                MutableStateFlow<Boolean> expiryEnabled = StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("notif_expiry", true));
                StateFlowKt.MutableStateFlow(sharedPreferences.getBoolean("aminyx_beta", true));
                StateFlowKt.MutableStateFlow(sharedPreferences.contains("aminyx_beta") && sharedPreferences.getBoolean("aminyx_beta", false));
                // An unset value reads as -1. The mapping is 0 to FALSE, 1 to TRUE and any other
                // value to null.
                int lockdownState = sharedPreferences.getInt("system_lockdown_state", -1);
                StateFlowKt.MutableStateFlow(lockdownState != 0 ? (lockdownState != 1 ? null : Boolean.TRUE) : Boolean.FALSE);
                // When the flag is stored as false it is overwritten with true, so after boot the
                // setting reads as enabled. When it is absent, nothing is written.
                if (!sharedPreferences.getBoolean("smart_russia_bypass_enabled", true)) {
                    sharedPreferences.edit().putBoolean("smart_russia_bypass_enabled", true).apply();
                }
                // Receives the cached expiry and the current value of the expiry toggle, which
                // defaults to true.
                ExpiryNotifier.schedule(context, expiresAt, expiryEnabled.getValue());
            } catch (Exception unused) {
            }
            // This runs outside the try, so it happens even when scheduling failed. It only logs
            // and leaves reconnection to other code.
            if (!context.getSharedPreferences("somon_vpn_state", 0).getBoolean("connected", false)) {
                Log.i(TAG, "Boot completed: VPN was not connected, skipping");
            } else {
                Log.i(TAG, "Boot completed: deferring VPN restore to network-scoped Smart Connect");
            }
        }
    }
}

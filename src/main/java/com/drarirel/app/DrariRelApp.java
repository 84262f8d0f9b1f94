/*
 * Builds the Hilt application component, starts a process-wide coroutine scope and, at startup,
 * reads notification and connection settings from shared preferences so expiry reminders can be
 * scheduled. onCreate first runs injectDependencies, which is also where the platform onCreate is
 * called. It then launches the connection-state observer on applicationScope. Finally it reads the
 * entitlement expiry from EntitlementCache and passes it, with the stored expiry-notification
 * switch, to ExpiryNotifier.schedule.
 */
package com.drarirel.app;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import app.api.EntitlementCache;
import app.di.ObserveConnectionState;
import app.di.SingletonComponentInterface;

import expiry.ExpiryNotifier;

import android.app.Application;
import android.content.SharedPreferences;

import androidx.work.Configuration;

import dagger.hilt.android.HiltAndroidApp;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import hilt.AppComponentSupplier;

@HiltAndroidApp
public final class DrariRelApp extends Application implements GeneratedComponentManagerHolder, Configuration.Provider {
    /**
     * Guards injectDependencies so the component is looked up only on the first call; it is set
     * before the lookup.
     */
    public boolean injected;
    public final ApplicationComponentManager applicationComponentManager;
    public final CoroutineScope applicationScope;

    public DrariRelApp() {
        super();
        this.injected = false;
        // The component manager creates the component lazily through this supplier on the first
        // generatedComponent call.
        this.applicationComponentManager = new ApplicationComponentManager(new AppComponentSupplier(4, this));
        // SupervisorJob keeps one failed child coroutine from cancelling the scope or its
        // siblings, and work runs on the Default dispatcher. Nothing here cancels the scope, so it
        // lasts as long as the process.
        this.applicationScope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getDefault()));
    }

    public final void injectDependencies() {
        if (!this.injected) {
            this.injected = true;
            SingletonComponentInterface component = (SingletonComponentInterface) this.applicationComponentManager.generatedComponent();
            DrariRelApp app = (DrariRelApp) UnsafeCasts.unsafeCast(this);
            // getClass throws NullPointerException if generatedComponent returned null.
            component.getClass();
        }

        // Runs on every call, outside the guard, so onCreate reaches the platform's onCreate only
        // through this method.
        super.onCreate();
    }

    @Override
    public final GeneratedComponentManager componentManager() {
        return this.applicationComponentManager;
    }

    @Override
    public final Object generatedComponent() {
        return this.applicationComponentManager.generatedComponent();
    }

    @Override
    public final void onCreate() {
        this.injectDependencies();
        // Launched before the preference block, so an exception there does not stop the observer.
        BuildersKt.launch(this.applicationScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ObserveConnectionState(this, null));

        try {
            List reminders = ExpiryNotifier.reminders;
            long expiry = new EntitlementCache(this).getExpiresAt();
            SharedPreferences notifPrefs = this.getSharedPreferences("somon_notification_prefs", 0);
            Intrinsics.checkNotNullExpressionValue(notifPrefs, "getSharedPreferences(...)");
            StateFlowKt.MutableStateFlow(notifPrefs.getBoolean("notif_background", true));
            StateFlowKt.MutableStateFlow(notifPrefs.getBoolean("notif_connected", true));
            StateFlowKt.MutableStateFlow(notifPrefs.getBoolean("notif_disconnected", true));
            StateFlowKt.MutableStateFlow(notifPrefs.getBoolean("notif_network", true));
            StateFlowKt.MutableStateFlow(notifPrefs.getBoolean("kill_switch", false));
            StateFlowKt.MutableStateFlow(notifPrefs.getBoolean("auto_reconnect", true));
            // A missing key defaults to true, so reminders are scheduled as enabled on a fresh
            // install; this flow's value is the one passed to schedule below.
            MutableStateFlow<Boolean> expiryNotifications = StateFlowKt.MutableStateFlow(notifPrefs.getBoolean("notif_expiry", true));
            StateFlowKt.MutableStateFlow(notifPrefs.getBoolean("aminyx_beta", true));
            StateFlowKt.MutableStateFlow(notifPrefs.contains("aminyx_beta") && notifPrefs.getBoolean("aminyx_beta", false));
            Boolean lockdownState;
            // The stored int maps 0 to false and 1 to true; any other value, including the -1
            // returned for a missing key, gives null.
            switch (notifPrefs.getInt("system_lockdown_state", -1)) {
                case 0:
                    lockdownState = Boolean.FALSE;
                    break;
                case 1:
                    lockdownState = Boolean.TRUE;
                    break;
                default:
                    lockdownState = null;
            }

            StateFlowKt.MutableStateFlow(lockdownState);
            // Writes true only when the flag is stored as false; a missing key reads the default
            // true and nothing is written.
            if (!notifPrefs.getBoolean("smart_russia_bypass_enabled", true)) {
                notifPrefs.edit().putBoolean("smart_russia_bypass_enabled", true).apply();
            }

            // Reached only if every earlier step in the try succeeds, so an exception anywhere
            // above skips scheduling.
            ExpiryNotifier.schedule(this, expiry, expiryNotifications.getValue());
        } catch (Exception e) {
            // Errors while reading the stored preferences are ignored.
        }

    }

    /**
     * WorkManager starts on demand with its default configuration (the workers: keepalive, expiry
     * reminders), as the library's startup provider is not merged into this build's manifest.
     */
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}

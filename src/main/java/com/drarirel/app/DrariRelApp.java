package com.drarirel.app;

import C4.Intrinsics;

import app.di.ObserveConnectionState;
import app.di.SingletonComponentInterface;

import M4.G_2;
import M4.y_2;

import entitlement.EntitlementCache;

import P4.K_2;
import P4.Y_2;

import kotlinx.coroutines.CoroutineScope;

import expiry.ExpiryNotifier;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.hilt.android.HiltAndroidApp;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

import java.util.List;

import s4.g_2;

import hilt.AppComponentSupplier;

@HiltAndroidApp
public final class DrariRelApp extends Application implements GeneratedComponentManagerHolder {
    public boolean injected;
    public final ApplicationComponentManager applicationComponentManager;
    public final CoroutineScope applicationScope;

    /**
     * The component manager and scope are built in the constructor so they exist before onCreate
     * runs.
     */
    public DrariRelApp() {
        super();
        this.injected = false;
        this.applicationComponentManager = new ApplicationComponentManager(new AppComponentSupplier(4, this));
        this.applicationScope = y_2.a(g_2.d(y_2.c(), G_2.a));
    }

    /**
     * The injected flag limits the component lookup to one run. super.onCreate is still called
     * each time this method runs.
     */
    public final void injectDependencies() {
        if (!this.injected) {
            this.injected = true;
            SingletonComponentInterface component = (SingletonComponentInterface) this.applicationComponentManager.generatedComponent();
            DrariRelApp app = (DrariRelApp) UnsafeCasts.unsafeCast(this);
            component.getClass();
        }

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
        // Connection-state observation starts only after injection, in the application-wide scope.
        y_2.s(this.applicationScope, null, 0, new ObserveConnectionState(this, null), 3);

        // Any exception skips every remaining step, including the expiry scheduling, but app start
        // still continues.
        try {
            List reminders = ExpiryNotifier.reminders;
            long expiry = new EntitlementCache(this).expiresAt();
            SharedPreferences notifPrefs = this.getSharedPreferences("somon_notification_prefs", 0);
            Intrinsics.d(notifPrefs, "getSharedPreferences(...)");
            K_2.c(notifPrefs.getBoolean("notif_background", true));
            K_2.c(notifPrefs.getBoolean("notif_connected", true));
            K_2.c(notifPrefs.getBoolean("notif_disconnected", true));
            K_2.c(notifPrefs.getBoolean("notif_network", true));
            K_2.c(notifPrefs.getBoolean("kill_switch", false));
            K_2.c(notifPrefs.getBoolean("auto_reconnect", true));
            Y_2 expiryNotifications = K_2.c(notifPrefs.getBoolean("notif_expiry", true));
            K_2.c(notifPrefs.getBoolean("aminyx_beta", true));
            // True only when the key is stored and set to true. A missing key gives false, unlike
            // the read above, which defaults to true.
            K_2.c(notifPrefs.contains("aminyx_beta") && notifPrefs.getBoolean("aminyx_beta", false));
            Boolean lockdownState;
            // 0 maps to false and 1 to true. A missing key (-1) or any other value maps to null.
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

            K_2.c(lockdownState);
            // A stored false is overwritten with true. apply writes the change asynchronously.
            if (!notifPrefs.getBoolean("smart_russia_bypass_enabled", true)) {
                notifPrefs.edit().putBoolean("smart_russia_bypass_enabled", true).apply();
            }

            // Scheduling uses the cached expiry and the current notif_expiry setting, which
            // defaults to true.
            ExpiryNotifier.schedule(this, expiry, (Boolean) expiryNotifications.getValue());
        } catch (Exception e) {
            // Errors while reading the stored preferences are ignored.
        }

    }
}

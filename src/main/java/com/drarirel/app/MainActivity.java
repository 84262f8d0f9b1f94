/*
 * Hosts the Compose UI, receives its dependencies through Hilt and turns launch intents into
 * signals on ConnectionFlows. In onCreate, initHiltState calls the platform onCreate and sets up
 * the saved-state holder. The launch intent is then handled, edge-to-edge is enabled and the
 * Compose content is set. Later intents arrive through onNewIntent and take the same handleIntent
 * path. Injected fields are read through getters that throw if a field is unset, and onDestroy
 * clears the saved-state holder.
 */
package com.drarirel.app;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.di.ActivityContent;
import app.di.MainActivityInjector;

import app.connect.AuthStore;
import app.connect.ConnectionFlows;
import app.connect.DataSyncManager;

import app.api.EntitlementCache;
import app.api.SessionRevokedSignal;

import app.update.ApkUpdater;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import app.bypass.BypassPresetsRefresher;

@AndroidEntryPoint
public final class MainActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the double-checked creation in componentManager publishes a fully built manager
     * to other threads; it is null until first use.
     */
    public volatile ActivityComponentManager activityComponentManager;
    public final Object componentLock;
    public ApkUpdater apkUpdater;
    public AuthStore tokenStore;
    public BypassPresetsRefresher bypassPresetsRefresher;
    public SessionRevokedSignal sessionRevokedSignal;
    public EntitlementCache entitlementCache;
    public DataSyncManager dataSyncManager;
    /**
     * Must be set before handleIntent sees either extra, or that method throws.
     */
    public ConnectionFlows appIntentSignal;
    public SavedStateHandleHolder savedStateHandleHolder;
    public boolean injected;

    public MainActivity() {
        super();
        this.componentLock = new Object();
        this.injected = false;
        // ComponentActivity dispatches context availability during its onCreate, so this listener
        // runs only after initHiltState has called super.onCreate.
        addOnContextAvailableListener(new MainActivityInjector(this));
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Hilt's activity factory receives the default factory as its fallback.
        return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Checked once without the lock as the fast path and again inside it, so two threads
        // cannot each create a manager.
        if (this.activityComponentManager == null) {
            Object lock = this.componentLock;
            synchronized (lock) {
                if (this.activityComponentManager == null) {
                    this.activityComponentManager = new ActivityComponentManager(this);
                }
            }
        }

        return this.activityComponentManager;
    }

    public final ApkUpdater getApkUpdater() {
        ApkUpdater updater = this.apkUpdater;
        if (updater != null) {
            return updater;
        } else {
            // Reading the field before injection throws UninitializedPropertyAccessException
            // naming the property; the throw null after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("apkUpdater");
            throw null;
        }
    }

    public final AuthStore getTokenStore() {
        AuthStore store = this.tokenStore;
        if (store != null) {
            return store;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tokenStore");
            throw null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Must come first: it performs super.onCreate, after which injected fields such as
        // appIntentSignal are available to handleIntent.
        this.initHiltState(savedInstanceState);
        Intent startIntent = this.getIntent();
        Intrinsics.checkNotNullExpressionValue(startIntent, "getIntent(...)");
        this.handleIntent(startIntent);
        // Edge-to-edge with the library's default bar styles: transparent status bar, default
        // navigation bar scrims, dark mode from the decor view's resources.
        EdgeToEdge.enable(this);
        // The Compose root. setContent reuses a ComposeView already in the content frame and
        // registers this activity as the view tree's lifecycle, view model store and saved state
        // owner where none is set.
        ActivityContent content = new ActivityContent(this, 2);
        ComponentActivityKt.setContent(this, null, (Function2) ComposableLambdaKt.composableLambdaInstance(63876382, true, content));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cleared only after super.onDestroy, and only if initHiltState set the holder.
        SavedStateHandleHolder holder = this.savedStateHandleHolder;
        if (holder != null) {
            holder.clear();
        }

    }

    @Override
    public final void onNewIntent(Intent intent) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that started
        // the activity.
        this.setIntent(intent);
        this.handleIntent(intent);
    }

    public final void handleIntent(Intent intent) {
        // Both extras are read independently, so one intent can emit both signals, and missing
        // extras default to false. For example, AUTO_CONNECT true with OPEN_SUBSCRIPTION absent
        // emits only on autoConnectRequests.
        boolean autoConnect = intent.getBooleanExtra("com.drarirel.app.extra.AUTO_CONNECT", false);
        Unit signal = Unit.INSTANCE;
        if (autoConnect) {
            ConnectionFlows flows = this.appIntentSignal;
            if (flows != null) {
                // Emits Unit without suspending; the boolean tryEmit returns is not checked.
                flows.autoConnectRequests.tryEmit(signal);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("appIntentSignal");
                throw null;
            }
        }

        if (intent.getBooleanExtra("com.drarirel.app.extra.OPEN_SUBSCRIPTION", false)) {
            ConnectionFlows flows = this.appIntentSignal;
            if (flows != null) {
                flows.openSubscriptionRequests.tryEmit(signal);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("appIntentSignal");
                throw null;
            }
        }

    }

    public final void initHiltState(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The holder is taken only when the application is itself a Hilt component manager;
        // otherwise savedStateHandleHolder stays null and onDestroy skips clearing it.
        if (this.getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder holder = this.componentManager().getSavedStateHandleHolder();
            this.savedStateHandleHolder = holder;
            // An invalid holder gets the activity's default view-model creation extras before any
            // view model is created from it.
            if (holder.isInvalid()) {
                holder.setExtras(this.getDefaultViewModelCreationExtras());
            }
        }

    }
}

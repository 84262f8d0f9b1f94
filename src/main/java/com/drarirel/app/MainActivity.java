package com.drarirel.app;

import B4.c_2;

import C4.Intrinsics;

import app.di.ActivityContent;
import app.di.MainActivityInjector;

import app.connect.AuthStore;
import app.connect.ConnectionFlows;
import app.connect.DataSyncManager;

import app.api.SessionRevokedSignal;

import entitlement.EntitlementCache;

import app.update.ApkUpdater;

import Z2.u0_2;

import R.b_2;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.lifecycle.V_2;
import androidx.lifecycle.ViewModelProvider;

import c.G_2;
import c.H_2;
import c.m_2;
import c.o_2;
import c.p_2;
import c.q_2;
import c.r_2;
import c.s_2;
import c.t_2;

import d.f_2;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

import bypass.BypassPresetsRefresher;

import v0.f0_2;

/**
 * Hilt entry point. Fields are filled by injection, and the component manager is created lazily on
 * first request.
 */
@AndroidEntryPoint
public final class MainActivity extends m_2 implements GeneratedComponentManagerHolder {
    public volatile ActivityComponentManager activityComponentManager;
    public final Object componentLock;
    public ApkUpdater apkUpdater;
    public AuthStore tokenStore;
    public BypassPresetsRefresher serverRepository;
    public SessionRevokedSignal connectionController;
    public EntitlementCache entitlementCache;
    public DataSyncManager vpnController;
    public ConnectionFlows appIntentSignal;
    public SavedStateHandleHolder savedStateHandleHolder;
    public boolean injected;

    public MainActivity() {
        super();
        this.componentLock = new Object();
        this.injected = false;
        j(new MainActivityInjector(this));
    }

    @Override
    public final ViewModelProvider.Factory g() {
        return DefaultViewModelFactories.getActivityFactory(this, super.g());
    }

    @Override
    public final Object generatedComponent() {
        return this.componentManager().generatedComponent();
    }

    @Override
    public final ActivityComponentManager componentManager() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // manager, and the lock ensures only one manager is created per activity.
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

    /**
     * Never returns null. Reading the field before injection has set it ends in an exception.
     */
    public final ApkUpdater getApkUpdater() {
        ApkUpdater updater = this.apkUpdater;
        if (updater != null) {
            return updater;
        } else {
            Intrinsics.j("apkUpdater");
            throw null;
        }
    }

    /**
     * Never returns null. Reading the field before injection has set it ends in an exception.
     */
    public final AuthStore getTokenStore() {
        AuthStore store = this.tokenStore;
        if (store != null) {
            return store;
        } else {
            Intrinsics.j("tokenStore");
            throw null;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // initHiltState runs super.onCreate itself, so the saved-state holder is ready before the
        // intent is handled and content is set.
        this.initHiltState(savedInstanceState);
        Intrinsics.d(this.getIntent(), "getIntent(...)");
        Intent startIntent = this.getIntent();
        Intrinsics.d(startIntent, "getIntent(...)");
        // Only the launch intent is handled here. Later intents arrive through onNewIntent.
        this.handleIntent(startIntent);
        Intrinsics.d(this.getIntent(), "getIntent(...)");
        c_2 darkModeDetector = G_2.i;
        final H_2 statusBarStyle = new H_2(0, 0, darkModeDetector);
        H_2 navigationBarStyle = new H_2(o_2.a, o_2.b, darkModeDetector);
        View decorView = this.getWindow().getDecorView();
        Intrinsics.d(decorView, "window.decorView");
        Resources statusResources = decorView.getResources();
        Intrinsics.d(statusResources, "view.resources");
        // Both dark flags come from the same detector applied to the decor view's resources.
        boolean statusBarIsDark = (Boolean) darkModeDetector.invoke(statusResources);
        Resources navigationResources = decorView.getResources();
        Intrinsics.d(navigationResources, "view.resources");
        boolean navigationBarIsDark = (Boolean) darkModeDetector.invoke(navigationResources);
        m0.c_2 edgeToEdge;
        // Branches are checked from the highest API level down, so each device takes the first one
        // it satisfies. Anything below 26 falls to the last case.
        if (Build.VERSION.SDK_INT >= 30) {
            edgeToEdge = new t_2();
        } else if (Build.VERSION.SDK_INT >= 29) {
            edgeToEdge = new s_2();
        } else if (Build.VERSION.SDK_INT >= 28) {
            edgeToEdge = new r_2();
        } else {
            edgeToEdge = (m0.c_2) (Build.VERSION.SDK_INT >= 26 ? new q_2() : new p_2());
        }

        Window setupWindow = this.getWindow();
        Intrinsics.d(setupWindow, "window");
        edgeToEdge.R(statusBarStyle, navigationBarStyle, setupWindow, decorView, statusBarIsDark, navigationBarIsDark);
        Window cutoutWindow = this.getWindow();
        Intrinsics.d(cutoutWindow, "window");
        edgeToEdge.l(cutoutWindow);
        ActivityContent content = new ActivityContent(this, 2);
        b_2 composable = new b_2(63876382, content, true);
        // If the first child of the content frame is already an f0_2, only its content is
        // replaced, so no second view is added.
        View firstChild = ((ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        f0_2 existingView;
        if (firstChild instanceof f0_2) {
            existingView = (f0_2) firstChild;
        } else {
            existingView = null;
        }
        if (existingView != null) {
            existingView.setParentCompositionContext(null);
            existingView.setContent(composable);
        } else {
            f0_2 composeView = new f0_2(this);
            composeView.setParentCompositionContext(null);
            composeView.setContent(composable);
            View rootView = this.getWindow().getDecorView();
            // Register this activity as the view-tree owner where the decor view has none yet.
            if (V_2.e(rootView) == null) {
                V_2.i(rootView, this);
            }
            // Like the owner above, these tags are set only when absent, so owners registered
            // elsewhere are kept.
            if (V_2.f(rootView) == null) {
                rootView.setTag(2131230817, this);
            }
            if (u0_2.H(rootView) == null) {
                rootView.setTag(2131230816, this);
            }
            this.setContentView(composeView, f_2.a);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The holder stays null when the application is not a GeneratedComponentManager, because
        // initHiltState skips it then.
        SavedStateHandleHolder holder = this.savedStateHandleHolder;
        if (holder != null) {
            holder.clear();
        }

    }

    @Override
    public final void onNewIntent(Intent intent) {
        Intrinsics.e(intent, "intent");
        super.onNewIntent(intent);
        // The intent is stored first so getIntent returns the latest one.
        this.setIntent(intent);
        this.handleIntent(intent);
    }

    /**
     * Each extra is checked on its own, so one intent can send both requests. Missing extras count
     * as false.
     */
    public final void handleIntent(Intent intent) {
        boolean autoConnect = intent.getBooleanExtra("com.drarirel.app.extra.AUTO_CONNECT", false);
        kotlin.Unit signal = o4.o_2.a;
        if (autoConnect) {
            ConnectionFlows flows = this.appIntentSignal;
            if (flows != null) {
                flows.autoConnectRequests.r(signal);
            } else {
                Intrinsics.j("appIntentSignal");
                throw null;
            }
        }

        if (intent.getBooleanExtra("com.drarirel.app.extra.OPEN_SUBSCRIPTION", false)) {
            ConnectionFlows flows = this.appIntentSignal;
            if (flows != null) {
                flows.openSubscriptionRequests.r(signal);
            } else {
                Intrinsics.j("appIntentSignal");
                throw null;
            }
        }

    }

    /**
     * Call this once, from onCreate only, since it already invokes super.onCreate. Extras are set
     * only while the holder is invalid.
     */
    public final void initHiltState(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getApplication() instanceof GeneratedComponentManager) {
            SavedStateHandleHolder holder = this.componentManager().getSavedStateHandleHolder();
            this.savedStateHandleHolder = holder;
            if (holder.isInvalid()) {
                holder.setExtras(this.a());
            }
        }

    }
}

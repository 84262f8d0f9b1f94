/*
 * Bundles seven single-argument callbacks in one class, each reading its captured owner and
 * payload as a different type chosen by kind. Kinds 0 and 1 turn a base URL into an authorized
 * request, with owner as the bearer token. Kinds 2 and 5 register a LifecycleCallback on owner's
 * lifecycle and return a ListenerRemover for the effect. Kinds 3 and 4 act on VPN permission and
 * the kill switch, and the default starts a purchase coroutine. A captured object of the wrong
 * type fails with ClassCastException only when invoked, and every throwable leaves through
 * sneakyThrow.
 */
package app.api;

import kotlin.jvm.functions.Function1;

import C4.Intrinsics;

import androidx.compose.runtime.DisposableEffectScope;

import L1.z_2;

import okhttp3.RequestBody;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

import androidx.lifecycle.V_2;

import app.connect.ServerRepository;

import app.home.HomeViewModel;
import app.home.ListenerRemover;

import app.connect.model.ConnectionReport;

import observers.LifecycleCallback;


import app.health.PortLookup;

import subscription.ContextCallback;
import subscription.ResolvePlanRegion;
import subscription.SubscriptionViewModel;

import org.json.JSONObject;

/**
 * Single-argument callbacks capturing two objects; {@link #kind} selects the body.
 */
public final class RequestLambda implements Function1 {
    public final int kind;
    /**
     * A String token for kinds 0 and 1, a LifecycleOwner for 2 and 5, a Context for 3, a
     * HomeViewModel for 4 and a SubscriptionViewModel otherwise.
     */
    public final Object owner;
    /**
     * A ConnectionReport for kind 0, a SomonApiClient for 1, a HomeViewModel for 2, a d.i_2 for 3,
     * a SubscriptionViewModel for 5 and a Context for 4 and the default.
     */
    public final Object payload;

    public RequestLambda(Object owner, int kind, Object payload) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public Object invoke(Object p0) {
        try {
            switch (kind) {
                case 0: { // POST /connection/report
                    String base = (String) p0;
                    Intrinsics.e(base, "base");
                    JSONObject body = new JSONObject();
                    ConnectionReport report = (ConnectionReport) payload;
                    body.put("server_id", report.serverId);
                    body.put("protocol", report.protocol);
                    body.put("success", report.success);
                    Number connectTimeMs = report.connectTimeMs;
                    // server_id, protocol and success are always put, while connect_time_ms, error
                    // and diag are added only when non-null. intValue truncates, so 1234.9 ms is
                    // sent as 1234.
                    if (connectTimeMs != null) body.put("connect_time_ms", connectTimeMs.intValue());
                    String error = report.error;
                    if (error != null) body.put("error", error);
                    JSONObject diag = report.diag;
                    if (diag != null) body.put("diag", diag);
                    String jsonStr = body.toString();
                    Intrinsics.d(jsonStr, "toString(...)");
                    RequestBody requestBody = z_2.r(jsonStr, SomonApiClient.JSON_MEDIA_TYPE);
                    D0.q_2 b = new D0.q_2();
                    b.s(base + "/connection/report");
                    b.k("Authorization", "Bearer " + (String) owner);
                    b.q(requestBody);
                    return b.e();
                }
                case 1: { // POST /payments/platega/check
                    String base = (String) p0;
                    Intrinsics.e(base, "base");
                    D0.q_2 b = new D0.q_2();
                    b.s(base + "/payments/platega/check");
                    b.k("Authorization", "Bearer ".concat((String) owner));
                    // Every check request reuses the client's emptyJsonBody field instead of
                    // building a new body.
                    RequestBody payload = ((SomonApiClient) this.payload).emptyJsonBody;
                    b.q(payload);
                    return b.e();
                }
                case 2: { // $this$DisposableEffect: observe the lifecycle for the home screen
                    DisposableEffectScope disposableEffectScope = (DisposableEffectScope) p0;
                    Intrinsics.e(disposableEffectScope, "$this$DisposableEffect");
                    LifecycleCallback observer = new LifecycleCallback(1, (HomeViewModel) payload);
                    androidx.lifecycle.LifecycleOwner lifecycleOwner = (androidx.lifecycle.LifecycleOwner) owner;
                    // The observer is added when the effect runs, and the ListenerRemover returned
                    // to the effect holds the same owner and observer.
                    lifecycleOwner.getLifecycle().addObserver(observer);
                    return new ListenerRemover(lifecycleOwner, 0, observer);
                }
                case 3: { // ask for the VPN permission if it is still needed
                    ((Boolean) p0).getClass();
                    Context ctx = (Context) owner;
                    if (!PortLookup.isPrepared(ctx)) {
                        // VpnService.prepare returns null once consent has been given, so the
                        // intent reaches payload's M only when user approval is still required.
                        Intent prepareIntent = VpnService.prepare(ctx);
                        if (prepareIntent != null) {
                            ((d.i_2) payload).M(prepareIntent);
                        }
                    }
                    return o4.o_2.a;
                }
                case 4: { // kill switch toggled; opens the system VPN settings when enabled
                    Context ctx = (Context) payload;
                    boolean enabled = ((Boolean) p0).booleanValue();
                    HomeViewModel vm = (HomeViewModel) owner;
                    ServerRepository repo = vm.repository;
                    // The setting is stored before the settings screen is opened, so the new value
                    // stays saved even if the activity fails to start.
                    repo.putBoolean("kill_switch", enabled, repo.killSwitchState);
                    if (enabled) {
                        try {
                            Intent settingsIntent = new Intent("android.settings.VPN_SETTINGS");
                            // Starting an activity from a non-Activity context needs this flag;
                            // without it startActivity throws AndroidRuntimeException.
                            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(settingsIntent);
                        } catch (Throwable t) {
                            // A failure to open the settings goes to f5.d_2.m and is not rethrown,
                            // so the toggle still returns normally.
                            f5.d_2.m(t);
                        }
                    }
                    return o4.o_2.a;
                }
                case 5: { // $this$DisposableEffect: observe the lifecycle for the subscription screen
                    DisposableEffectScope disposableEffectScope = (DisposableEffectScope) p0;
                    Intrinsics.e(disposableEffectScope, "$this$DisposableEffect");
                    LifecycleCallback observer = new LifecycleCallback(2, (SubscriptionViewModel) payload);
                    androidx.lifecycle.LifecycleOwner lifecycleOwner = (androidx.lifecycle.LifecycleOwner) owner;
                    lifecycleOwner.getLifecycle().addObserver(observer);
                    return new ListenerRemover(lifecycleOwner, 1, observer);
                }
                default: { // plan chosen: launch the purchase coroutine
                    String plan = (String) p0;
                    Intrinsics.e(plan, "plan");
                    ContextCallback callback = new ContextCallback((Context) payload, 1);
                    SubscriptionViewModel vm = (SubscriptionViewModel) owner;
                    // ResolvePlanRegion receives the view model, the chosen plan and a
                    // ContextCallback over payload. The branch returns o4.o_2.a right after
                    // handing it to M4.y_2.s.
                    M4.y_2.s(V_2.h(vm), null, 0, new ResolvePlanRegion(vm, plan, callback, null), 3);
                    return o4.o_2.a;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Rethrows checked exceptions (e.g. JSONException) without declaring them. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Holds six unrelated single-argument callbacks behind one class, with target cast to a different
 * type for each kind: a JSONObject, a HomeViewModel, a Compose State, an Animatable, a List or a
 * Set. Kinds 2 to 4 run inside Compose layer, canvas and lazy-list scopes. Kind 1 reacts to the
 * VPN permission result by updating DrariRelService's debug flow and then either connecting or
 * publishing a failure. The default forwards to DrariRelService.preservedKeyStatus; kind 0 returns
 * a Boolean, and kinds 1 to 4 return o4.o_2.a.
 */
package app.api;

import kotlin.jvm.functions.Function1;

import android.app.Activity;

import C4.Intrinsics;

import androidx.compose.runtime.State;

import P4.C;
import P4.Y_2;

import androidx.compose.animation.core.Animatable;
import androidx.compose.foundation.lazy.LazyListScope;
import androidx.compose.ui.geometry.OffsetKt;
import androidx.compose.ui.graphics.GraphicsLayerScope;
import androidx.compose.ui.graphics.drawscope.DrawScope;

import com.drarirel.app.vpn.DrariRelService;

import app.home.HomeViewModel;

import app.health.ConnectionState;
import app.health.DebugInfo;

import app.theme.ThemeColors;

import widgets.IndexLambda;
import widgets.ItemContentLambda;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Single-argument callbacks used by the UI and the VPN service; {@link #kind}
 * selects the body and {@link #target} holds the captured object.
 */
public final class UiLambda implements Function1 {
    public final int kind;
    public final Object target;

    public UiLambda(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object p0) {
        switch (kind) {
            case 0: { // true unless the named entry exists and is disabled
                String name = (String) p0;
                JSONObject map = (JSONObject) target;
                JSONObject entry = map.optJSONObject(name);
                // A name that is absent, or mapped to a non-object, counts as enabled, as does an
                // object without an enabled key; only a value optBoolean reads as false disables
                // it. Example: {"a":{"enabled":false}} gives false for "a" and true for "b".
                if (entry == null) return true;
                return Boolean.valueOf(entry.optBoolean("enabled", true));
            }
            case 1: { // VPN permission result: connect, or report the denial
                androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) p0;
                Intrinsics.e(result, "result");
                HomeViewModel viewModel = (HomeViewModel) target;
                if (result.getResultCode() == Activity.RESULT_OK) {
                    C debugFlow = DrariRelService._debugInfo;
                    // The current DebugInfo is read from the service's flow, and its copy is
                    // written back to that flow before connect() runs.
                    DebugInfo current = (DebugInfo) ((Y_2) DrariRelService._debugInfo).getValue();
                    Intrinsics.e(current, "it");
                    DebugInfo updated = DebugInfo.copy(current, false, false, null, null, null, 27);
                    ((Y_2) debugFlow).i(updated);
                    viewModel.connect();
                } else {
                    // Any result code other than RESULT_OK, including a cancelled dialog, is
                    // treated as a denial.
                    ConnectionState failedState = ConnectionState.Failed;
                    DrariRelService.setState(failedState);
                    C debugFlow = DrariRelService._debugInfo;
                    DebugInfo current = (DebugInfo) ((Y_2) DrariRelService._debugInfo).getValue();
                    Intrinsics.e(current, "it");
                    DebugInfo updated = DebugInfo.copy(current, false, false, "VPN permission denied", "not started", null, 18);
                    ((Y_2) debugFlow).i(updated);
                    // string resource id of the status message
                    Integer msgRes = com.drarirel.app.R.string.vpn_permission_denied;
                    // The message is published as a resource id, so the text is resolved wherever
                    // statusMessageRes is observed.
                    Y_2 flow = viewModel.statusMessageRes;
                    flow.j(null, msgRes);
                }
                return o4.o_2.a;
            }
            case 2: { // graphicsLayer: applies the state's value twice
                GraphicsLayerScope gfx = (GraphicsLayerScope) p0;
                Intrinsics.e(gfx, "$this$graphicsLayer");
                State state = (State) target;
                float alpha = ((Number) state.getValue()).floatValue();
                // Both axes get the same state value, so the shape keeps its proportions; a value
                // of 0.5 halves width and height alike.
                gfx.setScaleX(alpha);
                float alpha2 = ((Number) state.getValue()).floatValue();
                gfx.setScaleY(alpha2);
                return o4.o_2.a;
            }
            case 3: { // Canvas: fading pulse ring while the animation is in progress
                e0.d_2 canvas = new e0.d_2((DrawScope) p0);
                Intrinsics.e(canvas, "$this$Canvas");
                float cx = b0.f_2.d(canvas.e()) / 2.0f;
                float cy = b0.f_2.b(canvas.e()) / 2.0f;
                long center = OffsetKt.Offset(cx, cy);
                float baseRadius = canvas.L(88);
                Animatable state = (Animatable) target;
                float progress = ((Number) state.getValue()).floatValue();
                // Drawing happens only strictly between 0 and 1, so nothing is drawn at rest or at
                // completion. With p = 0.5 the radius is baseRadius * 1.12 and the first argument
                // to c0.t_2.c is 0.38 * 0.5 = 0.19. As p nears 1, the radius nears 1.24 times
                // baseRadius and that argument nears 0.
                if (progress > 0.0f && ((Number) state.getValue()).floatValue() < 1.0f) {
                    float p = ((Number) state.getValue()).floatValue();
                    float pulseScale = 1.0f + 0.24f * p;
                    float radius = baseRadius * pulseScale;
                    long pulseColor = ThemeColors.PRIMARY;
                    long color = c0.t_2.c(0.38f * (1.0f - p), pulseColor);
                    e0.h_2 stroke = new e0.h_2(canvas.L(2), 0.0f, 0, 0, 30);
                    e0.d_2.f0(canvas, color, radius, center, stroke, 104);
                }
                return o4.o_2.a;
            }
            case 4: { // LazyColumn: one item per list element
                LazyListScope listScope = (LazyListScope) p0;
                Intrinsics.e(listScope, "$this$LazyColumn");
                List items = (List) target;
                // IndexLambda and ItemContentLambda wrap the same list, and the item count is
                // taken once from items.size() each time this scope runs.
                IndexLambda keyFn = new IndexLambda(3, items);
                ItemContentLambda itemFn = new ItemContentLambda(1, items);
                int itemsSize = items.size();
                R.b_2 itemContent = new R.b_2(-632812321, itemFn, true);
                listScope.items(itemsSize, null, keyFn, itemContent);
                return o4.o_2.a;
            }
            default:
                // Here p0 is a key name and target is the set handed to
                // DrariRelService.preservedKeyStatus.
                return DrariRelService.preservedKeyStatus((Set) target, (String) p0);
        }
    }
}

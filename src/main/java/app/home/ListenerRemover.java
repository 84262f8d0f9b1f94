/*
 * Undoes one earlier registration when invoked through a(). The constructor stores a target, a
 * kind and an argument, and a() casts them according to kind. Kinds 0, 1 and 8 remove a lifecycle
 * observer; kinds 2 to 5 remove an animation or child transition; kind 6 releases a window-insets
 * accessor; kinds 9 and 10 unregister component callbacks. Every other kind, including 7, cancels
 * a pending press interaction held in a MutableState.
 */
package app.home;

import androidx.compose.animation.core.InfiniteTransition;
import androidx.compose.animation.core.Transition;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.interaction.PressInteraction;
import androidx.compose.foundation.layout.WindowInsetsHolder;
import androidx.compose.runtime.MutableState;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.view.View;

public final class ListenerRemover implements J.G_2 {
    public final int kind;
    public final Object target;
    public final Object argument;

    /**
     * target is the object being detached from and argument is what gets removed; their runtime
     * types must match what kind expects, or the casts in a() throw ClassCastException.
     */
    public ListenerRemover(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    // Runs the cleanup selected by kind.
    @Override // J.G_2
    public final void a() {
        Object argument = this.argument;
        Object target = this.target;
        // Several kinds share identical bodies, so the kind value only needs to map to the right
        // cast pair, not to a unique action.
        switch (this.kind) {
            case 0:
                ((androidx.lifecycle.LifecycleOwner) target).getLifecycle().removeObserver((androidx.lifecycle.LifecycleObserver) argument);
                return;
            case 1:
                ((androidx.lifecycle.LifecycleOwner) target).getLifecycle().removeObserver((androidx.lifecycle.LifecycleObserver) argument);
                return;
            case 2:
                ((InfiniteTransition) target).removeAnimation$animation_core_release((InfiniteTransition.TransitionAnimationState) argument);
                return;
            case 3:
                ((Transition) target).removeTransition$animation_core_release((Transition) argument);
                return;
            case 4:
                // If the deferred animation has no data yet, nothing is removed.
                ((Transition) target).removeAnimation$animation_core_release((Transition.DeferredAnimation) argument);
                return;
            case 5:
                ((Transition) target).removeAnimation$animation_core_release((Transition.TransitionAnimationState) argument);
                return;
            case 6:
                // Reference count: only the call that brings the holder's count to zero detaches
                // the view's insets listener and animation callback.
                ((WindowInsetsHolder) target).decrementAccessors((View) argument);
                return;
            case 8:
                ((androidx.lifecycle.LifecycleOwner) target).getLifecycle().removeObserver((androidx.lifecycle.LifecycleObserver) argument);
                return;
            case 9:
                ((Context) target).getApplicationContext().unregisterComponentCallbacks((ComponentCallbacks) argument);
                return;
            // Unregistration goes through the application context, so any Context can be passed as
            // the target.
            case 10:
                ((Context) target).getApplicationContext().unregisterComponentCallbacks((ComponentCallbacks) argument);
                return;
            default:
                MutableState state = (MutableState) target;
                // With no recorded press there is nothing to cancel, and the state is left
                // untouched.
                PressInteraction.Press interaction = (PressInteraction.Press) state.getValue();
                if (interaction != null) {
                    PressInteraction.Cancel cancel = new PressInteraction.Cancel(interaction);
                    MutableInteractionSource source = (MutableInteractionSource) argument;
                    if (source != null) {
                        // A null interaction source skips the Cancel emission, but the state is
                        // still cleared below, so a second call finds no press and does nothing.
                        source.tryEmit(cancel);
                    }
                    state.setValue(null);
                    return;
                }
                return;
        }
    }
}

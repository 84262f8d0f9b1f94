package app.home;

import J.a0_2;

import android.content.Context;
import android.view.View;

import m.c0_2;
import m.d0_2;
import m.f0_2;
import m.i0_2;

import r.V_2;

import v0.M_2;
import v0.N_2;

/**
 * Runs one deferred cleanup. kind picks how target and argument are cast in a(), so the pair must
 * match the kind it was built with or the cast throws ClassCastException.
 */
public final class ListenerRemover implements J.G_2 {
    public final int kind;
    public final Object target;
    public final Object argument;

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
        switch (this.kind) {
            case 0:
                ((androidx.lifecycle.LifecycleOwner) target).getLifecycle().removeObserver((androidx.lifecycle.LifecycleObserver) argument);
                return;
            case 1:
                ((androidx.lifecycle.LifecycleOwner) target).getLifecycle().removeObserver((androidx.lifecycle.LifecycleObserver) argument);
                return;
            case 2:
                ((m.K_2) target).a.o((m.H_2) argument);
                return;
            case 3:
                ((i0_2) target).j.remove((i0_2) argument);
                return;
            case 4:
                // If the entry read from the argument is null, nothing is removed.
                i0_2 host = (i0_2) target;
                c0_2 entry = (c0_2) ((d0_2) argument).b.getValue();
                if (entry != null) {
                    f0_2 handle = entry.h;
                    host.i.remove(handle);
                    return;
                }
                return;
            case 5:
                ((i0_2) target).i.remove((f0_2) argument);
                return;
            case 6:
                V_2 holder = (V_2) target;
                // Reference count: only the call that brings s to zero detaches the view state and
                // listener. For example, s = 2 means the first call leaves 1 and the second
                // reaches 0 and detaches.
                int remaining = holder.s - 1;
                holder.s = remaining;
                if (remaining == 0) {
                    int staticValue = e1.s_2.a;
                    View view = (View) argument;
                    e1.l_2.u(view, null);
                    e1.s_2.a(view, null);
                    view.removeOnAttachStateChangeListener(holder.t);
                    return;
                }
                return;
            case 7:
                ((t.L_2) target).c.add(argument);
                return;
            case 8:
                ((androidx.lifecycle.LifecycleOwner) target).getLifecycle().removeObserver((androidx.lifecycle.LifecycleObserver) argument);
                return;
            case 9:
                ((Context) target).getApplicationContext().unregisterComponentCallbacks((M_2) argument);
                return;
            case 10:
                ((Context) target).getApplicationContext().unregisterComponentCallbacks((N_2) argument);
                return;
            // Every kind above 10 lands here.
            default:
                a0_2 state = (a0_2) target;
                q.m_2 interaction = (q.m_2) state.getValue();
                // With no current value this does nothing. Otherwise the state is cleared to null
                // even when source is null, so the cancel is only sent if a source exists.
                if (interaction != null) {
                    q.l_2 cancel = new q.l_2(interaction);
                    q.k_2 source = (q.k_2) argument;
                    if (source != null) {
                        source.b(cancel);
                    }
                    state.setValue(null);
                    return;
                }
                return;
        }
    }
}

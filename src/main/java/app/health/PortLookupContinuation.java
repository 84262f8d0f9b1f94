/*
 * Resumption state for PortLookup.lookup. It keeps no locals, only result and label, and re-enters
 * lookup with a null argument.
 */
package app.health;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PortLookupContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public PortLookupContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return PortLookup.lookup(null, this);
    }
}

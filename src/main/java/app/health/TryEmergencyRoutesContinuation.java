/*
 * Saved state for a suspended SmartConnectEngine.connectLocked$tryEmergencyRoutes call. The Ref
 * boxes, the engine, the network type, a set and two iterators held at the same time are all kept
 * across suspension.
 */
package app.health;

import com.drarirel.app.vpn.SmartConnectEngine;

import java.util.Iterator;
import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

public final class TryEmergencyRoutesContinuation extends ContinuationImpl {
    public Ref.BooleanRef L$0;
    public Ref.IntRef L$1;
    public SmartConnectEngine L$2;
    public NetworkType L$3;
    public Ref.LongRef L$4;
    public Set L$5;
    public Ref.BooleanRef L$6;
    public Iterator L$7;
    public Iterator L$8;
    public Object result;
    public int label;

    public TryEmergencyRoutesContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Every argument is passed as null; only this continuation, with the top bit of label set,
        // reaches the function.
        return SmartConnectEngine.connectLocked$tryEmergencyRoutes(null, null, null, null, null, null, null, null, null, this);
    }
}

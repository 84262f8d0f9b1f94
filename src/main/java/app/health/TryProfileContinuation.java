/*
 * Saved state for a suspended SmartConnectEngine.connectLocked$tryProfile call, keeping a LongRef,
 * a ConnectParams, a boolean in Z$0 and further objects across suspension.
 */
package app.health;

import com.drarirel.app.vpn.SmartConnectEngine;

import app.connect.ConnectParams;

import java.io.Serializable;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

public final class TryProfileContinuation extends ContinuationImpl {
    public Ref.LongRef L$0;
    public Object L$1;
    public Object L$2;
    public Serializable L$3;
    public Object L$4;
    public ConnectParams L$5;
    public boolean Z$0;
    public Object result;
    public int label;

    public TryProfileContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-entry passes null for each object argument and false for the boolean; the boolean
        // saved before suspension is the one in Z$0.
        return SmartConnectEngine.connectLocked$tryProfile(null, null, null, null, null, null, null, null, false, this);
    }
}

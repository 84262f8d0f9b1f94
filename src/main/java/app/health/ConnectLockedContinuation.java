/*
 * Saved state for a suspended SmartConnectEngine.connectLocked call. The L$ and I$ fields keep its
 * locals across suspension, label records where to resume, and result carries the value it resumes
 * with.
 */
package app.health;

import com.drarirel.app.vpn.SmartConnectEngine;

import java.io.Serializable;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

public final class ConnectLockedContinuation extends ContinuationImpl {
    public SmartConnectEngine L$0;
    public NetworkType L$1;
    public String L$2;
    public Serializable L$3;
    public Object L$4;
    public Serializable L$5;
    public Serializable L$6;
    public Ref.BooleanRef L$7;
    public Object L$8;
    public Object L$9;
    public Object L$10;
    public int I$0;
    public int I$1;
    public Object result;
    public int label;
    public final SmartConnectEngine this$0;

    public ConnectLockedContinuation(SmartConnectEngine smartConnectEngine, Continuation continuation) {
        super(continuation);
        this.this$0 = smartConnectEngine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Setting the top bit of label marks this object as a resumption. connectLocked is entered
        // with null arguments, so the resumed call has to take its data from the fields here.
        return this.this$0.connectLocked(null, null, null, this);
    }
}

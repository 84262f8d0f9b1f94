/*
 * Saved state for a suspended SmartConnectEngine.disconnect call, keeping the engine and an
 * Iterator in L$1 across suspension.
 */
package app.health;

import com.drarirel.app.vpn.SmartConnectEngine;

import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DisconnectContinuation extends ContinuationImpl {
    public SmartConnectEngine L$0;
    public Iterator L$1;
    public Object result;
    public int label;
    public final SmartConnectEngine this$0;

    public DisconnectContinuation(SmartConnectEngine smartConnectEngine, Continuation continuation) {
        super(continuation);
        this.this$0 = smartConnectEngine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Sets the top bit of label to mark a resumption, then hands this object back to
        // disconnect as its only argument.
        return this.this$0.disconnect(this);
    }
}

/*
 * Saved state for a suspended SmartConnectEngine.connectLocked$emergencyThenFail call, keeping the
 * engine and three strings across suspension.
 */
package app.health;

import com.drarirel.app.vpn.SmartConnectEngine;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmergencyThenFailContinuation extends ContinuationImpl {
    public SmartConnectEngine L$0;
    public String L$1;
    public String L$2;
    public String L$3;
    public Object result;
    public int label;

    public EmergencyThenFailContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Sets the top bit of label, then re-enters the static function with null for every
        // argument and itself as the continuation.
        return SmartConnectEngine.connectLocked$emergencyThenFail(null, null, null, null, null, null, null, null, null, null, null, this);
    }
}

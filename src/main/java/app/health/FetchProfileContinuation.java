/*
 * Saved state for a suspended SmartConnectEngine.fetchProfile call. The engine, a
 * RegisteredServer, a string and a long are kept in the L$ and J$ fields across suspension.
 */
package app.health;

import com.drarirel.app.vpn.SmartConnectEngine;

import app.connect.RegisteredServer;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchProfileContinuation extends ContinuationImpl {
    public SmartConnectEngine L$0;
    public RegisteredServer L$1;
    public String L$2;
    public long J$0;
    public Object result;
    public int label;
    public final SmartConnectEngine this$0;

    public FetchProfileContinuation(SmartConnectEngine smartConnectEngine, Continuation continuation) {
        super(continuation);
        this.this$0 = smartConnectEngine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Sets the top bit of label to mark a resumption, then re-enters fetchProfile with null
        // arguments.
        return this.this$0.fetchProfile(null, null, this);
    }
}

/*
 * Saved state for a suspended TunnelEventHandler.recoverDeadTunnel call, keeping the handler in
 * L$0 and a long local in J$0 across suspension.
 */
package app.health;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeadTunnelCheckState extends ContinuationImpl {
    public TunnelEventHandler L$0;
    public long J$0;
    public Object result;
    public int label;
    public final TunnelEventHandler this$0;

    public DeadTunnelCheckState(TunnelEventHandler tunnelEventHandler, Continuation continuation) {
        super(continuation);
        this.this$0 = tunnelEventHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Sets the top bit of label to flag a resumption, then re-enters recoverDeadTunnel with a
        // null argument and itself.
        return this.this$0.recoverDeadTunnel(null, this);
    }
}

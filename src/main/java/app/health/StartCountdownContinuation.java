/*
 * Saved state for a suspended VpnConnectionManager.startCountdown call, keeping the manager and
 * two long locals across suspension.
 */
package app.health;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StartCountdownContinuation extends ContinuationImpl {
    public VpnConnectionManager L$0;
    public long J$0;
    public long J$1;
    public Object result;
    public final VpnConnectionManager this$0;
    public int label;

    public StartCountdownContinuation(VpnConnectionManager vpnConnectionManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = vpnConnectionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Sets the top bit of label, then calls the static startCountdown with the owner, 0L and
        // this object.
        return VpnConnectionManager.startCountdown(this.this$0, 0L, this);
    }
}

/*
 * Saved state for a suspended VpnConnectionManager.refreshServerList call, keeping the manager in
 * L$0.
 */
package app.health;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshServerListContinuation extends ContinuationImpl {
    public VpnConnectionManager L$0;
    public Object result;
    public int label;
    public final VpnConnectionManager this$0;

    public RefreshServerListContinuation(VpnConnectionManager vpnConnectionManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = vpnConnectionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // refreshServerList is static and takes its manager explicitly, so the owner is passed as
        // the first argument, followed by this continuation.
        return VpnConnectionManager.refreshServerList(this.this$0, this);
    }
}

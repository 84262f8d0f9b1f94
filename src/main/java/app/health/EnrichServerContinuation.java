/*
 * Saved state for a suspended VpnConnectionManager.enrichServer call, holding the manager and a
 * RegisteredServer across suspension.
 */
package app.health;

import app.connect.RegisteredServer;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EnrichServerContinuation extends ContinuationImpl {
    public VpnConnectionManager L$0;
    public RegisteredServer L$1;
    public Object result;
    public int label;
    public final VpnConnectionManager this$0;

    public EnrichServerContinuation(VpnConnectionManager vpnConnectionManager, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.this$0 = vpnConnectionManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Stores the resumed value, marks the top bit of label and hands this object back to
        // enrichServer as its only argument.
        return this.this$0.enrichServer(this);
    }
}

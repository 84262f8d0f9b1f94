/*
 * Holds the suspended state of AminyxVpnService.startTunnel as a coroutine continuation. It keeps
 * the service, a TunnelSetup and a long across suspension.
 */
package app.health;

import com.drarirel.app.vpn.AminyxVpnService;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AminyxTunnelStart extends ContinuationImpl {
	public AminyxVpnService L$0;
	public TunnelSetup L$1;
	public AminyxVpnService L$2;
	public AminyxVpnService L$3;
	public long J$0;
	public Object result;
	public int label;
	public final AminyxVpnService this$0;
	
	public AminyxTunnelStart(final AminyxVpnService $receiver, final Continuation continuation) {
		super(continuation);
		this.this$0 = $receiver;
	}
	
	@Override
	public final Object invokeSuspend(final Object result) {
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		// On resume, startTunnel gets 0L in place of its long argument and this frame as the
		// continuation.
		return this.this$0.startTunnel(0L, this);
	}
}

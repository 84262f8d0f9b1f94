/*
 * Holds the suspended state of SmartConnectEngine.connect as a coroutine continuation. It keeps
 * the engine and a CancellationException across suspension.
 */
package app.health;

import com.drarirel.app.vpn.SmartConnectEngine;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SmartConnectConnect extends ContinuationImpl {
	public SmartConnectEngine L$0;
	public CancellationException L$1;
	public Object result;
	public int label;
	public final SmartConnectEngine this$0;
	
	public SmartConnectConnect(final SmartConnectEngine $receiver, final Continuation continuation) {
		super(continuation);
		this.this$0 = $receiver;
	}
	
	@Override
	public final Object invokeSuspend(final Object result) {
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		// Re-enters connect with nulls for its three arguments and this frame.
		return this.this$0.connect(null, null, null, this);
	}
}

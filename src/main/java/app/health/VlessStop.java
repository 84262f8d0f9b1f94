/*
 * Holds the suspended state of VlessRunner.stop as a coroutine continuation. It saves no locals,
 * only the result and label.
 */
package app.health;

import com.drarirel.app.vpn.VlessRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class VlessStop extends ContinuationImpl {
	public Object result;
	public int label;
	public final VlessRunner this$0;
	
	public VlessStop(final VlessRunner $receiver, final Continuation continuation) {
		super(continuation);
		this.this$0 = $receiver;
	}
	
	@Override
	public final Object invokeSuspend(final Object result) {
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		// Re-enters stop with null for its first argument and this frame.
		return this.this$0.stop(null, this);
	}
}

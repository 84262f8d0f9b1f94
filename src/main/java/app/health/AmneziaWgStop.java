/*
 * Holds the suspended state of AmneziaWgRunner.stop as a coroutine continuation. It keeps the
 * runner and its GoBackend across suspension.
 */
package app.health;

import com.drarirel.app.vpn.AmneziaWgRunner;

import org.amnezia.awg.backend.GoBackend;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AmneziaWgStop extends ContinuationImpl {
	public AmneziaWgRunner L$0;
	public GoBackend L$1;
	public Object result;
	public int label;
	public final AmneziaWgRunner this$0;
	
	public AmneziaWgStop(final AmneziaWgRunner $receiver, final Continuation continuation) {
		super(continuation);
		this.this$0 = $receiver;
	}
	
	@Override
	public final Object invokeSuspend(final Object result) {
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		// Re-enters stop with this frame as its only argument, after the result and the sign bit
		// of label have been stored.
		return this.this$0.stop(this);
	}
}

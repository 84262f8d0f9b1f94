/*
 * Holds the suspended state of Udp2RawWgRunner.stop as a coroutine continuation. Only the runner
 * is kept across suspension.
 */
package app.health;

import com.drarirel.app.vpn.Udp2RawWgRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class Udp2RawStop extends ContinuationImpl {
	public Udp2RawWgRunner L$0;
	public Object result;
	public int label;
	public final Udp2RawWgRunner this$0;
	
	public Udp2RawStop(final Udp2RawWgRunner $receiver, final Continuation continuation) {
		super(continuation);
		this.this$0 = $receiver;
	}
	
	@Override
	public final Object invokeSuspend(final Object result) {
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		// Re-enters stop with this frame once the result and the label sign bit are stored.
		return this.this$0.stop(this);
	}
}

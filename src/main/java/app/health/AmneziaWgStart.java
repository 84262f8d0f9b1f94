/*
 * Holds the suspended state of AmneziaWgRunner.start as a coroutine continuation. It keeps the
 * runner, two objects and a String across suspension.
 */
package app.health;

import com.drarirel.app.vpn.AmneziaWgRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AmneziaWgStart extends ContinuationImpl {
	public AmneziaWgRunner L$0;
	public Object L$1;
	public Object L$2;
	public String L$3;
	public Object result;
	public int label;
	public final AmneziaWgRunner this$0;
	
	public AmneziaWgStart(final AmneziaWgRunner $receiver, final Continuation continuation) {
		super(continuation);
		this.this$0 = $receiver;
	}
	
	@Override
	public final Object invokeSuspend(final Object result) {
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		// Re-enters start with nulls for its two arguments and this frame. The sign bit set on
		// label just before is left for start to read.
		return this.this$0.start(null, null, this);
	}
}

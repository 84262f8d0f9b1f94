/*
 * Holds the suspended state of Udp2RawWgRunner.start as a coroutine continuation. It keeps the
 * runner, Udp2RawParams, a Context and one more object across suspension.
 */
package app.health;

import android.content.Context;

import com.drarirel.app.vpn.Udp2RawWgRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class Udp2RawStart extends ContinuationImpl {
	public Udp2RawWgRunner L$0;
	public Udp2RawParams L$1;
	public Context L$2;
	public Object L$3;
	public Object result;
	public int label;
	public final Udp2RawWgRunner this$0;
	
	public Udp2RawStart(final Udp2RawWgRunner $receiver, final Continuation continuation) {
		super(continuation);
		this.this$0 = $receiver;
	}
	
	@Override
	public final Object invokeSuspend(final Object result) {
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		// Re-enters start with nulls for its two arguments and this frame.
		return this.this$0.start(null, null, this);
	}
}

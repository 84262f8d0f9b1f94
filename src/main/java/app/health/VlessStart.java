/*
 * Holds the suspended state of VlessRunner.start as a coroutine continuation. It keeps two
 * objects, a Context and a long across suspension.
 */
package app.health;

import android.content.Context;

import com.drarirel.app.vpn.VlessRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class VlessStart extends ContinuationImpl {
	public Object L$0;
	public Object L$1;
	public Context L$2;
	public long J$0;
	public Object result;
	public int label;
	public final VlessRunner this$0;
	
	public VlessStart(final VlessRunner $receiver, final Continuation continuation) {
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

/*
 * Holds the suspended state of AminyxRunner.start as a Kotlin coroutine continuation. When
 * resumed, it records the result and calls start again with itself.
 */
package app.health;

import android.content.Context;

import com.drarirel.app.vpn.AminyxRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AminyxRunnerStart extends ContinuationImpl {
	public Object L$0;
	public Object L$1;
	public Context L$2;
	public long J$0;
	public long J$1;
	public Object result;
	public int label;
	public final AminyxRunner this$0;
	
	public AminyxRunnerStart(final AminyxRunner $receiver, final Continuation continuation) {
		super(continuation);
		this.this$0 = $receiver;
	}
	
	@Override
	public final Object invokeSuspend(final Object result) {
		this.result = result;
		// This sets the sign bit of label while its low bits stay as they were. start is then
		// re-entered with nulls for its first two arguments and this frame.
		this.label |= Integer.MIN_VALUE;
		return this.this$0.start(null, null, this);
	}
}

/*
 * Holds the suspended state of SmartConnectEngine.attemptProfile as a coroutine continuation. It
 * keeps the engine, ConnectParams, a String, a ProfileAttempt and two longs across suspension.
 */
package app.health;

import com.drarirel.app.vpn.SmartConnectEngine;

import app.connect.ConnectParams;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SmartConnectAttempt extends ContinuationImpl {
	public SmartConnectEngine L$0;
	public ConnectParams L$1;
	public String L$2;
	public ProfileAttempt L$3;
	public long J$0;
	public long J$1;
	public Object result;
	public int label;
	public final SmartConnectEngine this$0;
	
	public SmartConnectAttempt(final SmartConnectEngine $receiver, final Continuation continuation) {
		super(continuation);
		this.this$0 = $receiver;
	}
	
	@Override
	public final Object invokeSuspend(final Object result) {
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		// Re-enters attemptProfile with null for its argument and this frame once the result and
		// label sign bit are stored.
		return this.this$0.attemptProfile(null, this);
	}
}

/*
 * Holds the suspended state of SmartConnectEngine.connectAminyxOnly as a coroutine continuation.
 * It keeps the engine, a ConnectRequest, a three-argument function, two iterators and an int
 * across suspension.
 */
package app.health;

import com.drarirel.app.vpn.SmartConnectEngine;

import java.util.Iterator;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function3;

public final class ConnectAminyxOnly extends ContinuationImpl {
	public SmartConnectEngine L$0;
	public ConnectRequest L$1;
	public Function3 L$2;
	public Iterator L$3;
	public Iterator L$4;
	public int I$0;
	public Object result;
	public int label;
	public final SmartConnectEngine this$0;
	
	public ConnectAminyxOnly(final SmartConnectEngine $receiver, final Continuation continuation) {
		super(continuation);
		this.this$0 = $receiver;
	}
	
	@Override
	public final Object invokeSuspend(final Object result) {
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		// Re-enters connectAminyxOnly with null, null, false, null and this frame in place of its
		// original arguments.
		return this.this$0.connectAminyxOnly(null, null, false, null, this);
	}
}

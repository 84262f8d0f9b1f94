/*
 * Holds the suspended state of the static SmartConnectEngine.connectAminyxOnly$aminyxServers as a
 * coroutine continuation.
 */
package app.health;

import com.drarirel.app.vpn.SmartConnectEngine;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AminyxServersConnect extends ContinuationImpl {
	public List L$0;
	public Object result;
	public int label;
	
	public AminyxServersConnect(final Continuation continuation) {
		super(continuation);
	}
	
	@Override
	public final Object invokeSuspend(final Object result) {
		this.result = result;
		this.label |= Integer.MIN_VALUE;
		// A static helper is re-entered, so no receiver is kept. The only saved object is the List
		// in L$0.
		return SmartConnectEngine.connectAminyxOnly$aminyxServers(null, null, this);
	}
}

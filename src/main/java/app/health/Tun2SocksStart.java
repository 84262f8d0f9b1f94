/*
 * Suspend lambda that starts the Tun2Socks engine with a captured address and port. create copies
 * both into a new instance for a fresh continuation, and invoke builds one and runs it at once.
 */
package app.health;

import com.drarirel.app.vpn.Tun2SocksEngine;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class Tun2SocksStart extends SuspendLambda implements Function2<Object, Object, Object> {
	public final String $addr;
	public final int $port;
	
	public Tun2SocksStart(final String $addr, final int $port, final Continuation continuation) {
		super(2, continuation);
		this.$addr = $addr;
		this.$port = $port;
	}
	
	
	@Override
	public final Continuation<Unit> create(final Object value, final Continuation<?> continuation) {
		return (Continuation) new Tun2SocksStart(this.$addr, this.$port, continuation);
	}
	
	
	@Override
	public final Object invokeSuspend(final Object $result) {
		// If the coroutine was resumed with a failure, this rethrows it before the engine is
		// touched.
		ResultKt.throwOnFailure($result);
		// The lambda completes with Unit as soon as start returns, and any exception from start
		// propagates to the caller.
		Tun2SocksEngine.INSTANCE.start(this.$addr, this.$port);
		return Unit.INSTANCE;
	}
	
	
	@Override
	public final Object invoke(final Object p1, final Object p2) {
		return ((Tun2SocksStart) (Continuation) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
	}
}

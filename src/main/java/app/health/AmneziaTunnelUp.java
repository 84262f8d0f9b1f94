/*
 * Brings an AmneziaWG tunnel up as a Kotlin suspend lambda. It asks the Go backend to move the
 * runner's tunnel to UP with the captured config, then clears the runner's underlying networks.
 * create copies the captured backend, runner and config into a new instance for a fresh
 * continuation, and invoke builds one and runs it at once.
 */
package app.health;

import com.drarirel.app.vpn.AmneziaWgRunner;

import org.amnezia.awg.backend.GoBackend;
import org.amnezia.awg.backend.Tunnel;
import org.amnezia.awg.config.Config;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class AmneziaTunnelUp extends SuspendLambda implements Function2<Object, Object, Object> {
	public final Config $config;
	public final GoBackend $backend;
	public final AmneziaWgRunner this$0;
	
	public AmneziaTunnelUp(final GoBackend $backend, final AmneziaWgRunner $receiver, final Config $config, final Continuation continuation) {
		super(2, continuation);
		this.$backend = $backend;
		this.$config = $config;
		this.this$0 = $receiver;
	}
	
	@Override
	public final Continuation<Unit> create(final Object value, final Continuation<?> continuation) {
		return (Continuation) new AmneziaTunnelUp(this.$backend, this.this$0, this.$config, continuation);
	}
	
	
	@Override
	public final Object invokeSuspend(final Object $result) {
		// If the coroutine was resumed with a failure, this rethrows it, so setState never runs
		// after an earlier error.
		ResultKt.throwOnFailure($result);
		try {
			this.$backend.setState(this.this$0.tunnel, Tunnel.State.UP, this.$config);
		} catch (final Exception e) {
			// setState can throw checked exceptions, and they are rethrown unchanged. When
			// bringing the tunnel up fails, clearAmneziaUnderlyingNetworks is therefore skipped.
			throw sneakyThrow(e);
		}
		this.this$0.clearAmneziaUnderlyingNetworks();
		return Unit.INSTANCE;
	}
	
	
	@Override
	public final Object invoke(final Object p1, final Object p2) {
		return ((AmneziaTunnelUp) (Object) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
	}

	// Rethrows a checked exception unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}

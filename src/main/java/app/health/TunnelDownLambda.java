/*
 * Suspend block that sets the runner's AmneziaWG tunnel to DOWN through the GoBackend and returns
 * whatever setState returns. With no backend it does nothing and returns null. Exceptions from
 * setState propagate unchanged instead of being wrapped.
 */
package app.health;

import com.drarirel.app.vpn.AmneziaWgRunner;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import org.amnezia.awg.backend.GoBackend;
import org.amnezia.awg.backend.Tunnel;

public final class TunnelDownLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final GoBackend backend;
    public final AmneziaWgRunner runner;

    public TunnelDownLambda(GoBackend goBackend, AmneziaWgRunner amneziaWgRunner, Continuation continuation) {
        super(2, continuation);
        this.backend = goBackend;
        this.runner = amneziaWgRunner;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new TunnelDownLambda(this.backend, this.runner, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Runs a fresh copy bound to the given continuation and returns its result directly.
        return ((TunnelDownLambda) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        GoBackend goBackend = this.backend;
        if (goBackend != null) {
            try {
                // The runner's tunnel field is read when the block runs, not when it is created.
                return goBackend.setState(this.runner.tunnel, Tunnel.State.DOWN, null);
            } catch (Exception e) {
                // sneakyThrow never returns; the throw keyword only lets this branch end without a
                // value.
                throw TunnelDownLambda.<RuntimeException>sneakyThrow(e);
            }
        }
        return null;
    }

    // setState declares checked exceptions; they are passed on unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

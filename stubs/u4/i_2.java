// Stands for kotlin.coroutines.jvm.internal.SuspendLambda (f = invokeSuspend, a = create).
package u4;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public abstract class i_2 extends SuspendLambda implements s4.d_2 {
    @SuppressWarnings("unchecked")
    public i_2(int arity, Continuation completion) {
        super(arity, completion);
    }

    public abstract Object f(Object result);

    @Override
    protected final Object invokeSuspend(Object result) {
        return f(result);
    }

    @SuppressWarnings("rawtypes")
    public s4.d_2 a(Object value, s4.d_2 completion) {
        return (s4.d_2) (Continuation) super.create(value, completion);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) a(value, (s4.d_2) s4.d_2.of(completion));
    }
}

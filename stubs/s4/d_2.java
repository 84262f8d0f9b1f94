// Stands for kotlin.coroutines.Continuation; of() lets a real continuation pass where this type is cast.
package s4;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

public interface d_2 extends Continuation<Object> {
    /** A real continuation that is not yet a d_2 comes back as a d_2 handing on to it; anything else as is. */
    @SuppressWarnings("unchecked")
    static Object of(Object value) {
        if (value instanceof Continuation && !(value instanceof d_2)) {
            return new ContinuationHandle((Continuation<Object>) value);
        }
        return value;
    }
}

/** A d_2 that hands everything on to a real continuation. */
final class ContinuationHandle implements d_2 {
    private final Continuation<Object> continuation;

    ContinuationHandle(Continuation<Object> continuation) {
        this.continuation = continuation;
    }

    @Override
    public CoroutineContext getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        continuation.resumeWith(result);
    }
}

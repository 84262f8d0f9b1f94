// Stands for kotlin.coroutines.CoroutineContext's default methods (d = plus).
package s4;

import kotlin.coroutines.CoroutineContext;

public final class g_2 {
    private g_2() {
    }

    public static CoroutineContext d(CoroutineContext context, CoroutineContext other) {
        return context.plus(other);
    }
}

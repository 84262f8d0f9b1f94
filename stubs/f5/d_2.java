// Stands for kotlin.ResultKt (I = throwOnFailure, m = createFailure).
package f5;

import kotlin.ResultKt;

public final class d_2 {
    private d_2() {
    }

    public static void I(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static Object m(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}

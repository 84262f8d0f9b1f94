// Stands for kotlin.ResultKt (failure = createFailure).
package runtime.result;

import kotlin.ResultKt;

public final class Results {
    private Results() {
    }

    public static Object failure(Throwable exception) {
        return ResultKt.createFailure(exception);
    }
}

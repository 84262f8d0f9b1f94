// Stands for okhttp3.internal.Util (b = checkDuration, d = EMPTY_REQUEST).
package Y4;

import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import okhttp3.internal.Util;

public final class b_2 {
    public static final RequestBody d = Util.EMPTY_REQUEST;

    private b_2() {
    }

    /**
     * The duration's name is always "timeout".
     */
    public static int b(long duration, TimeUnit unit) {
        return Util.checkDuration("timeout", duration, unit);
    }
}

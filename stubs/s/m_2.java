// Stands for kotlin.io.CloseableKt (b = closeFinally).
package s;

import java.io.Closeable;
import kotlin.io.CloseableKt;

public final class m_2 {
    private m_2() {
    }

    public static void b(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}

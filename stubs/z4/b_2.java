// Stands for kotlin.io.FilesKt (g = readBytes).
package z4;

import java.io.File;
import kotlin.io.FilesKt;

public final class b_2 {
    private b_2() {
    }

    public static byte[] g(File file) {
        return FilesKt.readBytes(file);
    }
}

// Stands for kotlin.io.FilesKt (readText, writeText).
package files;

import java.io.File;
import java.nio.charset.Charset;
import kotlin.io.FilesKt;

public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Charset must be passed; no UTF-8 default.
     */
    public static String readText(File file, Charset charset) {
        return FilesKt.readText(file, charset);
    }

    public static void writeText(File file, String text, Charset charset) {
        FilesKt.writeText(file, text, charset);
    }
}

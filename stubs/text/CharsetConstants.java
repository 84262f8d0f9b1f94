// Stands for kotlin.text.Charsets (utf8 = UTF_8).
package text;

import java.nio.charset.Charset;
import kotlin.text.Charsets;

public final class CharsetConstants {
    public static final Charset utf8 = Charsets.UTF_8;

    private CharsetConstants() {
    }
}

// Stands for kotlin.text.Regex (field pattern = its java.util.regex.Pattern).
package runtime.text;

import java.util.regex.Pattern;
import kotlin.text.Regex;

public final class TextPattern {
    public final Pattern pattern;

    public TextPattern(String pattern) {
        this.pattern = new Regex(pattern).toPattern();
    }
}

// Stands for kotlin.text.StringsKt (StringsJVM/StringNumberConversions part: R = replace, T = startsWith, U = toIntOrNull, V = toLongOrNull).
package K4;

import kotlin.text.StringsKt;

public final class n_2 {
    private n_2() {
    }

    public static String R(String text, String oldValue, String newValue, boolean ignoreCase) {
        return StringsKt.replace(text, oldValue, newValue, ignoreCase);
    }

    public static boolean T(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }

    public static Integer U(String text) {
        return StringsKt.toIntOrNull(text);
    }

    public static Long V(String text) {
        return StringsKt.toLongOrNull(text);
    }
}

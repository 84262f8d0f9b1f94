// Stands for kotlin.text.StringsKt (Strings part); the *$default forms take the defaults mask (bit 2 = startIndex, bit 4 = ignoreCase).
package K4;

import java.util.List;
import kotlin.text.StringsKt;

public final class g_2 {
    private g_2() {
    }

    /** trimEnd(chars). */
    public static String A0(String text, char... chars) {
        return StringsKt.trimEnd(text, chars);
    }

    /** contains(other, ignoreCase). */
    public static boolean W(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** contains(char). */
    public static boolean X(CharSequence text, char ch) {
        return StringsKt.contains(text, ch, false);
    }

    /** indexOf$default(char, startIndex, ignoreCase). */
    public static int c0(CharSequence text, char ch, int startIndex, boolean ignoreCase, int mask) {
        return StringsKt.indexOf(text, ch, (mask & 2) != 0 ? 0 : startIndex, (mask & 4) != 0 ? false : ignoreCase);
    }

    /** isBlank. */
    public static boolean f0(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** lastIndexOf$default(char, startIndex); startIndex defaults to lastIndex. */
    public static int g0(CharSequence text, char ch, int startIndex, int mask) {
        // Always case-sensitive, unlike lastIndexOf, which takes ignoreCase.
        return StringsKt.lastIndexOf(text, ch, (mask & 2) != 0 ? StringsKt.getLastIndex(text) : startIndex, false);
    }

    /** removePrefix. */
    public static String m0(String text, CharSequence prefix) {
        return StringsKt.removePrefix(text, prefix);
    }

    /** split(vararg chars). */
    public static List<String> q0(CharSequence text, char[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** split(vararg strings). */
    public static List<String> r0(CharSequence text, String[] delimiters) {
        return StringsKt.split(text, delimiters, false, 0);
    }

    /** substringAfter(char, missing). */
    public static String t0(String text, char delimiter, String missing) {
        return StringsKt.substringAfter(text, delimiter, missing);
    }

    /** substringAfterLast(char, missing). */
    public static String v0(String text, char delimiter, String missing) {
        return StringsKt.substringAfterLast(text, delimiter, missing);
    }

    /** substringBefore(char). */
    public static String w0(String text, char delimiter) {
        return StringsKt.substringBefore(text, delimiter, text);
    }

    /** substringBeforeLast(':', missing). */
    public static String x0(String text, String missing) {
        // The delimiter is fixed at ':' here, while substringBeforeLast takes it as an argument.
        // For example, "a:b:c" gives "a:b", and text with no colon gives missing.
        return StringsKt.substringBeforeLast(text, ':', missing);
    }

    /** trim. */
    public static CharSequence z0(CharSequence text) {
        return StringsKt.trim(text);
    }
}

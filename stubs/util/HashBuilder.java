// R8 outlines of Kotlin-generated code (string concatenation, hashCode step, toString tail); no library class.
package util;

public final class HashBuilder {
    private HashBuilder() {
    }

    /** first + second. */
    public static String concat(String first, String second) {
        return first + second;
    }

    /** (acc + value.hashCode()) * multiplier. */
    public static int hashWith(int acc, Object value, int multiplier) {
        return (acc + value.hashCode()) * multiplier;
    }

    /** Appends two values and returns the text. */
    public static String finish(StringBuilder sb, Object first, Object second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }
}

// R8 outline of a string concatenation; no library class.
package runtime.strings;

public final class HashBuilder {
    private HashBuilder() {
    }

    /** prefix + value. */
    public static String concat(long value, String prefix) {
        return prefix + value;
    }
}

// R8 outlines of Kotlin-generated code (hashCode steps and StringBuilder appends); no library class.
package A;

public final class k_2 {
    private k_2() {
    }

    /** One hashCode step: (acc + value.hashCode()) * multiplier. */
    public static int d(int acc, Object value, int multiplier) {
        return (acc + value.hashCode()) * multiplier;
    }

    /** Appends two values and returns the text. */
    public static String m(StringBuilder sb, Object first, Object second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    /** Appends an int and three values. */
    public static void s(StringBuilder sb, int value, Object first, Object second, Object third) {
        sb.append(value);
        sb.append(first);
        sb.append(second);
        sb.append(third);
    }
}

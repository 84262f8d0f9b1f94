// R8 outline of a Kotlin-generated hashCode step for an int field; no library class.
package m;

public final class j_2 {
    private j_2() {
    }

    /** (acc + Integer.hashCode(value)) * multiplier. */
    public static int b(int value, int acc, int multiplier) {
        return (acc + Integer.hashCode(value)) * multiplier;
    }
}

// R8 outline of a Kotlin-generated hashCode step for an int field; no library class.
package mixing;

public final class HashCombiner {
    private HashCombiner() {
    }

    /** (acc + Integer.hashCode(value)) * multiplier. */
    public static int combine(int value, int acc, int multiplier) {
        return (acc + Integer.hashCode(value)) * multiplier;
    }
}

// R8 outline of a Kotlin-generated hashCode step; no library class.
package hashing;

public final class HashBuilder {
    private HashBuilder() {
    }

    /** (acc + value.hashCode()) * multiplier. */
    public static int addHash(int acc, Object value, int multiplier) {
        return (acc + value.hashCode()) * multiplier;
    }
}

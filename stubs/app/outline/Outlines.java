// R8 outlines of Kotlin-generated code (null check before a new StringBuilder, hashCode step); no library class.
package app.outline;

import kotlin.jvm.internal.Intrinsics;

public final class Outlines {
    private Outlines() {
    }

    /** checkNotNullExpressionValue(value, expression), then a new empty StringBuilder. */
    public static StringBuilder checkedBuilder(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
        return new StringBuilder();
    }

    /** (acc + value.hashCode()) * multiplier. */
    public static int hashWith(int acc, Object value, int multiplier) {
        return (acc + value.hashCode()) * multiplier;
    }
}

// Stands for kotlin.ranges.RangesKt (range = until).
package factory;

import kotlin.ranges.RangesKt;
import ranges.IntRangeIterable;

public final class SetFactory {
    private SetFactory() {
    }

    /**
     * Wraps until's IntRange in IntRangeIterable.
     */
    public static IntRangeIterable range(int start, int end) {
        return new IntRangeIterable(RangesKt.until(start, end));
    }
}

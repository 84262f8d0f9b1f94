// Stands for kotlin.ranges.RangesKt (range = until).
package runtime.util;

import kotlin.ranges.RangesKt;
import runtime.ranges.IntRangeIterable;

public final class SetFactory {
    private SetFactory() {
    }

    public static IntRangeIterable range(int start, int end) {
        return new IntRangeIterable(RangesKt.until(start, end));
    }
}

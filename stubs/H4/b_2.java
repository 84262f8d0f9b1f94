// Stands for kotlin.ranges.IntRange; its iterator is an H4.c_2.
package H4;

import kotlin.ranges.IntRange;

public final class b_2 extends d_2 {
    public b_2(IntRange range) {
        super(range);
    }
}

// Stands for kotlin.ranges.IntRange; its iterator is a runtime.ranges.IntRangeIterator.
package runtime.ranges;

import kotlin.ranges.IntRange;

/**
 * Only iteration is offered here, whereas IntRange also has first, last, step and contains.
 */
public final class IntRangeIterable implements Iterable<Integer> {
    private final IntRange range;

    public IntRangeIterable(IntRange range) {
        this.range = range;
    }

    @Override
    public IntRangeIterator iterator() {
        return new IntRangeIterator(range.iterator());
    }
}

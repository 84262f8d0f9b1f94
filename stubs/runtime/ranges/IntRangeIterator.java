// Stands for kotlin.ranges.IntProgressionIterator (field hasNext mirrors hasNext()).
package runtime.ranges;

import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    private final IntIterator iterator;
    /**
     * Writable from outside, so it changes hasNext(); Kotlin's iterator keeps this flag private.
     */
    public boolean hasNext;

    IntRangeIterator(IntIterator iterator) {
        this.iterator = iterator;
        this.hasNext = iterator.hasNext();
    }

    @Override
    public boolean hasNext() {
        return hasNext;
    }

    @Override
    public int nextInt() {
        int value = iterator.nextInt();
        hasNext = iterator.hasNext();
        return value;
    }
}

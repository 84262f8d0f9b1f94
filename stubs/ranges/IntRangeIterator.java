// Stands for kotlin.ranges.IntProgressionIterator (field hasMore = hasNext, nextValue = nextInt).
package ranges;

import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    private final IntIterator iterator;
    /**
     * Public and writable, so setting it changes hasNext(); Kotlin's iterator keeps this flag
     * private.
     */
    public boolean hasMore;

    IntRangeIterator(IntIterator iterator) {
        this.iterator = iterator;
        this.hasMore = iterator.hasNext();
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public int nextInt() {
        int value = iterator.nextInt();
        hasMore = iterator.hasNext();
        return value;
    }

    public int nextValue() {
        return nextInt();
    }
}

// Stands for kotlin.ranges.IntProgressionIterator (field j = hasNext, a = nextInt).
package H4;

import kotlin.collections.IntIterator;

public final class c_2 extends IntIterator {
    private final IntIterator iterator;
    /**
     * Unlike IntProgressionIterator's private flag, this field is public and writable.
     */
    public boolean j;

    c_2(IntIterator iterator) {
        this.iterator = iterator;
        this.j = iterator.hasNext();
    }

    @Override
    public boolean hasNext() {
        return j;
    }

    @Override
    public int nextInt() {
        int value = iterator.nextInt();
        j = iterator.hasNext();
        return value;
    }

    public int a() {
        return nextInt();
    }
}

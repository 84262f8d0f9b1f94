// Stands for kotlin.ranges.IntProgression; its iterator is an H4.c_2.
package H4;

import kotlin.ranges.IntProgression;

/**
 * Unlike IntProgression, this exposes no first, last, step or equals.
 */
public class d_2 implements Iterable<Integer> {
    private final IntProgression progression;

    public d_2(int first, int last, int step) {
        this(IntProgression.Companion.fromClosedRange(first, last, step));
    }

    d_2(IntProgression progression) {
        this.progression = progression;
    }

    @Override
    public c_2 iterator() {
        return new c_2(progression.iterator());
    }
}

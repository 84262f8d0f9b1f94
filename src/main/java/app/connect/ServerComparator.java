/*
 * A single Comparator whose mode chooses what it compares. Mode 0 orders RegisteredServer by
 * ascending priority, mode 1 puts RankedServer2 items that are not over capacity first, and mode 2
 * orders RankedServer by a key derived from latencyMs. Any other mode orders strings so that
 * preferred ones come first.
 */
package app.connect;

import comparison.Comparisons;
import values.ValueUtils;

import java.util.Comparator;

public final class ServerComparator implements Comparator {

    public final int mode;

    public ServerComparator(int mode) {
        this.mode = mode;
    }

    @Override // java.util.Comparator
    public final int compare(Object left, Object right) {
        switch (this.mode) {
            case 0:
                return Comparisons.compareValues(Integer.valueOf(((RegisteredServer) left).priority), Integer.valueOf(((RegisteredServer) right).priority));
            case 1:
                // false sorts before true, so over-capacity servers come last.
                return Comparisons.compareValues(Integer.valueOf(((RankedServer2) left).overCapacity ? 1 : 0), Integer.valueOf(((RankedServer2) right).overCapacity ? 1 : 0));
            case 2:
                return Comparisons.compareValues(ValueUtils.toSortKey(((RankedServer) left).latencyMs), ValueUtils.toSortKey(((RankedServer) right).latencyMs));
            default:
                String leftText = (String) left;
                String rightText = (String) right;
                // A preferred string maps to 0 and any other string to 1, so preferred strings
                // sort ahead.
                return Comparisons.compareValues(Integer.valueOf((ValueUtils.isPreferred(leftText) ? 1 : 0) ^ 1), Integer.valueOf((ValueUtils.isPreferred(rightText) ? 1 : 0) ^ 1));
        }
    }
}

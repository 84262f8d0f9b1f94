// Stands for kotlin.collections.CollectionsKt (distinct, first, max = maxOrNull, plus, sorted = sortedWith).
package collections;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ListUtils {
    private ListUtils() {
    }

    public static List distinct(Iterable elements) {
        return CollectionsKt.distinct(elements);
    }

    public static Object first(List elements) {
        return CollectionsKt.first(elements);
    }

    public static Comparable max(Iterable elements) {
        return CollectionsKt.maxOrNull((Iterable<Comparable>) elements);
    }

    public static List plus(Collection elements, Iterable others) {
        return CollectionsKt.plus(elements, others);
    }

    public static List sorted(Iterable elements, Comparator comparator) {
        return CollectionsKt.sortedWith(elements, comparator);
    }
}

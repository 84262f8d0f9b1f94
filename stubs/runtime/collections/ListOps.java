// Stands for kotlin.collections.CollectionsKt (distinct, take).
package runtime.collections;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ListOps {
    private ListOps() {
    }

    public static List distinct(Iterable elements) {
        return CollectionsKt.distinct(elements);
    }

    public static List take(int n, Iterable elements) {
        return CollectionsKt.take(elements, n);
    }
}

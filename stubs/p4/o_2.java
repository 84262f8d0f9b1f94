// Stands for kotlin.collections.CollectionsKt (Z = collectionSizeOrDefault(10)).
package p4;

import kotlin.collections.CollectionsKt;

public final class o_2 {
    private o_2() {
    }

    public static int Z(Iterable elements) {
        return CollectionsKt.collectionSizeOrDefault(elements, 10);
    }
}

// Stands for kotlin.collections.CollectionsKt.collectionSizeOrDefault(10).
package collections;

import kotlin.collections.CollectionsKt;

public final class CollectionSizes {
    private CollectionSizes() {
    }

    /**
     * The default is fixed at 10.
     */
    public static int sizeOrDefault(Iterable elements) {
        return CollectionsKt.collectionSizeOrDefault(elements, 10);
    }
}

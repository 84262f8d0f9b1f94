// Stands for kotlin.collections.CollectionsKt.collectionSizeOrDefault(10).
package runtime.collections;

import kotlin.collections.CollectionsKt;

public final class CollectionSizes {
    private CollectionSizes() {
    }

    public static int sizeOf(Iterable elements) {
        return CollectionsKt.collectionSizeOrDefault(elements, 10);
    }
}

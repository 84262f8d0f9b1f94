// Stands for kotlin.collections.CollectionsKt.listOf(element).
package lists;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ProtocolLists {
    private ProtocolLists() {
    }

    public static List singleton(Object element) {
        return CollectionsKt.listOf(element);
    }
}

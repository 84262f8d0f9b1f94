// Stands for kotlin.collections.CollectionsKt (V = listOf(vararg)).
package p4;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class n_2 {
    private n_2() {
    }

    public static List V(Object... elements) {
        return CollectionsKt.listOf(elements);
    }
}

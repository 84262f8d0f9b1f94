// Stands for kotlin.collections.CollectionsKt (H = listOf(element)).
package M1;

import java.util.List;
import kotlin.collections.CollectionsKt;

public final class u_2 {
    private u_2() {
    }

    public static List H(Object element) {
        return CollectionsKt.listOf(element);
    }
}

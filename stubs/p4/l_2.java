// Stands for kotlin.collections.ArraysKt (g0 = toList).
package p4;

import java.util.List;
import kotlin.collections.ArraysKt;

public final class l_2 {
    private l_2() {
    }

    public static List g0(Object[] elements) {
        return ArraysKt.toList(elements);
    }
}

// Stands for kotlin.collections.MapsKt (W = mapCapacity, a0 = putAll(pairs), c0 = toMap).
package p4;

import java.util.Map;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class y_2 {
    private y_2() {
    }

    public static int W(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    public static void a0(Map map, Pair[] pairs) {
        MapsKt.putAll(map, pairs);
    }

    public static Map c0(Iterable pairs) {
        return MapsKt.toMap(pairs);
    }
}

// Stands for kotlin.collections.builders.MapBuilder (b = build).
package q4;

import java.util.Map;
import kotlin.collections.MapsKt;

/**
 * Only put and b are offered here, whereas MapBuilder is a whole MutableMap with get, remove and
 * iteration.
 */
public final class e_2 {
    private final Map builder = MapsKt.createMapBuilder();

    public Object put(Object key, Object value) {
        return builder.put(key, value);
    }

    public Map b() {
        return MapsKt.build(builder);
    }
}

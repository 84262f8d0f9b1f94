// Stands for dagger.internal.MapBuilder (i = its backing LinkedHashMap).
package A3;

import java.util.LinkedHashMap;

import dagger.internal.DaggerCollections;

public final class a_2 {
    public final LinkedHashMap i;

    public a_2(int expectedSize) {
        this.i = DaggerCollections.newLinkedHashMapWithExpectedSize(expectedSize);
    }
}

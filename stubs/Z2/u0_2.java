// R8-merged facade: kotlin.ranges.RangesKt (A = coerceIn, X = until), kotlin.collections.SetsKt (V = setOf) and androidx.savedstate.ViewTreeSavedStateRegistryOwner (H = get).
package Z2;

import android.view.View;
import androidx.savedstate.SavedStateRegistryOwner;
import androidx.savedstate.ViewTreeSavedStateRegistryOwner;
import java.util.Set;
import kotlin.collections.SetsKt;
import kotlin.ranges.RangesKt;

public final class u0_2 {
    private u0_2() {
    }

    public static int A(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static SavedStateRegistryOwner H(View view) {
        return ViewTreeSavedStateRegistryOwner.get(view);
    }

    public static Set V(Object... elements) {
        return SetsKt.setOf(elements);
    }

    /**
     * Returns until's IntRange wrapped in H4.b_2, not the bare IntRange.
     */
    public static H4.b_2 X(int start, int end) {
        return new H4.b_2(RangesKt.until(start, end));
    }
}

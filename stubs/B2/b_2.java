// Stands for androidx.compose.ui.geometry.OffsetKt: g = Offset(x, y).
package B2;

import androidx.compose.ui.geometry.OffsetKt;

public final class b_2 {
    public static long g(float x, float y) {
        return OffsetKt.Offset(x, y);
    }
}

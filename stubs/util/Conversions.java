// Stands for androidx.compose.ui.geometry.OffsetKt: offset(x, y) = Offset(x, y).
package util;

import androidx.compose.ui.geometry.OffsetKt;

public final class Conversions {
    public static long offset(float x, float y) {
        return OffsetKt.Offset(x, y);
    }
}

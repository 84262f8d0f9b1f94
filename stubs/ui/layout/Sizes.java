// Stands for androidx.compose.ui.geometry.SizeKt: size(width, height) = Size(width, height).
package ui.layout;

import androidx.compose.ui.geometry.SizeKt;

public final class Sizes {
    public static long size(float width, float height) {
        return SizeKt.Size(width, height);
    }
}

// Stands for androidx.compose.ui.graphics.RectangleShapeKt: a = RectangleShape.
package canvas;

import androidx.compose.ui.graphics.RectangleShapeKt;
import androidx.compose.ui.graphics.Shape;

public final class L_2 {
    public static final Shape a = RectangleShapeKt.getRectangleShape();
}

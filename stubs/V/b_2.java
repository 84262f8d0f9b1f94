// Stands for androidx.compose.ui.Alignment.Companion: u = CenterHorizontally, i = Center, l = TopCenter.
package V;

import androidx.compose.ui.Alignment;

public final class b_2 {
    public static final Alignment.Horizontal u = Alignment.Companion.getCenterHorizontally();
    public static final Alignment i = Alignment.Companion.getCenter();
    public static final Alignment l = Alignment.Companion.getTopCenter();
}

// Stands for androidx.compose.foundation.layout.Arrangement: c = Top.
package r;

import androidx.compose.foundation.layout.Arrangement;

public final class l_2 {
    public static final Arrangement.Vertical c = Arrangement.INSTANCE.getTop();
}

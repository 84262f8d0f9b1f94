// Stands for androidx.compose.foundation.layout.ColumnScopeInstance: a.a(modifier, fill) = weight(1f, fill).
package r;

import androidx.compose.foundation.layout.ColumnScopeInstance;
import androidx.compose.ui.Modifier;

public final class w_2 {
    public static final w_2 a = new w_2();

    public Modifier a(Modifier modifier, boolean fill) {
        return ColumnScopeInstance.INSTANCE.weight(modifier, 1.0f, fill);
    }
}

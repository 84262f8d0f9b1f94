// Stands for androidx.compose.ui.res.StringResources_androidKt: c = stringResource(id).
package r4;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

public final class b_2 {
    public static String c(int id, Composer composer) {
        return StringResources_androidKt.stringResource(id, composer, 0);
    }
}

// Stands for androidx.compose.ui.Modifier.Companion: a = the empty Modifier.
package V;

import androidx.compose.ui.Modifier;

public final class l_2 {
    public static final Modifier a = Modifier.Companion;
}

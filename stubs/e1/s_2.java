// Stands for androidx.core.view.ViewCompat (a(view, callback) = setWindowInsetsAnimationCallback).
package e1;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;

/** The static field a is only read for class initialisation by the merged code; its library meaning is unknown. */
public final class s_2 {
    public static int a;

    private s_2() {
    }

    public static void a(View view, WindowInsetsAnimationCompat.Callback callback) {
        ViewCompat.setWindowInsetsAnimationCallback(view, callback);
    }
}

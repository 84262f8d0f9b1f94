// Stands for androidx.activity.EdgeToEdgeImpl (R = setUp, l = adjustLayoutInDisplayCutoutMode) and dagger.internal.Preconditions (o).
package m0;

import android.view.View;
import android.view.Window;

import dagger.internal.Preconditions;

public interface c_2 {
    void R(c.H_2 statusBarStyle, c.H_2 navigationBarStyle, Window window, View view, boolean statusBarIsDark,
            boolean navigationBarIsDark);

    void l(Window window);

    static <T> void o(T requirement, Class<T> clazz) {
        Preconditions.checkBuilderRequirement(requirement, clazz);
    }
}

// Stands for androidx.compose.runtime.DisposableEffectResult: a() = dispose().
package J;

import androidx.compose.runtime.DisposableEffectResult;

public interface G_2 extends DisposableEffectResult {
    void a();

    @Override
    default void dispose() {
        a();
    }
}

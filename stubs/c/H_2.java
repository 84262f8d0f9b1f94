// Stands for androidx.activity.SystemBarStyle, made as SystemBarStyle.auto(lightScrim, darkScrim, detectDarkMode).
package c;

import android.content.res.Resources;

import androidx.activity.SystemBarStyle;

import kotlin.jvm.functions.Function1;

public final class H_2 {
    public final SystemBarStyle style;

    public H_2(int lightScrim, int darkScrim, Function1<? super Resources, Boolean> detectDarkMode) {
        this.style = SystemBarStyle.auto(lightScrim, darkScrim, detectDarkMode);
    }
}

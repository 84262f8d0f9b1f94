// Stands for the default detectDarkMode lambda of androidx.activity.SystemBarStyle.auto (i).
package c;

import android.content.res.Resources;

import androidx.activity.SystemBarStyle;

import kotlin.jvm.functions.Function1;

public final class G_2 {
    public static final Function1<Resources, Boolean> i = SystemBarStyle.auto(0, 0).getDetectDarkMode$activity_release();

    private G_2() {
    }
}

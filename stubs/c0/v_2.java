// Stands for androidx.core.content.ContextCompat (p = startForegroundService).
package c0;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

public final class v_2 {
    private v_2() {
    }

    public static void p(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}

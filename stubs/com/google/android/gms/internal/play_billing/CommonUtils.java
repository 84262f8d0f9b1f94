// R8 outlines merged into this package, not billing: a hashCode step for a boolean field and a warning log.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public final class CommonUtils {
    private CommonUtils() {
    }

    /** (acc + Boolean.hashCode(value)) * multiplier. */
    public static int hashBoolean(int acc, int multiplier, boolean value) {
        return (acc + Boolean.hashCode(value)) * multiplier;
    }

    /** Log.w(tag, prefix + message). */
    public static void logMessage(String prefix, String message, String tag) {
        Log.w(tag, prefix + message);
    }
}

// R8 outlines merged into this package, not billing: hashCode steps and the Compose layout-node composite-hash update.
package com.google.android.gms.internal.play_billing;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

public final class s_2 {
    private s_2() {
    }

    /** (acc + Long.hashCode(value)) * multiplier. */
    public static int f(int acc, int multiplier, long value) {
        return (acc + Long.hashCode(value)) * multiplier;
    }

    /** (acc + Boolean.hashCode(value)) * multiplier. */
    public static int g(int acc, int multiplier, boolean value) {
        return (acc + Boolean.hashCode(value)) * multiplier;
    }

    /** composer.updateRememberedValue(hash) then composer.apply(applyHash, block), as Compose's inlined Layout does. */
    @SuppressWarnings("unchecked")
    public static void o(int hash, Composer composer, int applyHash, Function2 block) {
        composer.updateRememberedValue(Integer.valueOf(hash));
        composer.apply(Integer.valueOf(applyHash), block);
    }
}

// The app's self-heal backoff holder that R8 merged into this package, not billing: a = base cooldown ms, b = cap on doublings, c = attempts, d = last attempt ms.
package com.google.android.gms.internal.play_billing;

public final class k0_2 {
    public long a;
    public int b;
    public int c;
    public Long d;
}

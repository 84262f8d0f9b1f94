/*
 * Function object that takes a host name and returns a lookup result, following one of two lookup
 * routes chosen by the kind fixed at construction.
 */
package app.health;

import com.drarirel.app.vpn.DrariRelService;

import kotlin.jvm.functions.Function1;

public final class HostResolverFunction implements Function1<Object, Object> {
    public final int kind;

    public HostResolverFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to String first, so a non-string input throws ClassCastException
        // before either route runs.
        String str = (String) obj;
        // Only kind 0 uses HostLookup.lookup; every other value, not just 1, goes to
        // DrariRelService.resolveServerHost.
        switch (this.kind) {
            case 0:
                C4.k_2.e(str, "host");
                return HostLookup.lookup(str);
            default:
                return DrariRelService.resolveServerHost(str);
        }
    }
}

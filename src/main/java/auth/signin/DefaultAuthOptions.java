/*
 * Stateless AuthOptions with one shared DEFAULT instance. equals returns true for any
 * DefaultAuthOptions, since every comparison it makes is null against null. hashCode hashes a
 * fixed array, so all instances share one hash code and stay consistent with equals.
 */
package auth.signin;

import java.util.Arrays;

import common.Equality;
import options.AuthOptions;

public final class DefaultAuthOptions implements AuthOptions {

    public static final DefaultAuthOptions DEFAULT = new DefaultAuthOptions();

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DefaultAuthOptions)) {
            return false;
        }
        ((DefaultAuthOptions) obj).getClass();
        return Equality.areEqual(null, null) && Equality.areEqual(null, null) && Equality.areEqual(null, null) && Equality.areEqual(null, null) && Equality.areEqual(null, null);
    }

    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Boolean.FALSE, Boolean.FALSE, null, Boolean.FALSE, Boolean.FALSE, null, null, null, null});
    }
}

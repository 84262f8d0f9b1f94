/*
 * Builds one shared client Option, constructed with the value 1, when the class is first
 * initialized, and keeps it in CLIENT_OPTION.
 */
package auth.signin;

import client.Option;

import com.google.android.gms.common.api.Scope;

public abstract class AuthConstants {

    public static final Option CLIENT_OPTION;

    static {
        Option option = new Option(1);
        Scope profileScope = new Scope(1, "profile");
        Scope emailScope = new Scope(1, "email");
        CLIENT_OPTION = option;
    }
}

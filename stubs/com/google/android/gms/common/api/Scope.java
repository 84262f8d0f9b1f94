// Stand-in for Play services' Scope (com.google.android.gms.common.api.Scope), not on this host: a
// sign-in scope's name.
package com.google.android.gms.common.api;

public final class Scope {
    public final int versionCode;
    public final String scopeUri;

    public Scope(int versionCode, String scopeUri) {
        this.versionCode = versionCode;
        this.scopeUri = scopeUri;
    }
}

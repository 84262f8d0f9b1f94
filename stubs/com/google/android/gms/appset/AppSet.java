// Stand-in for Play services' com.google.android.gms.appset.AppSet (no Play services here): hands out the client.
package com.google.android.gms.appset;

import android.content.Context;

public final class AppSet {
    private AppSet() {
    }

    public static AppSetIdClient getClient(Context context) {
        return new AppSetIdClient(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }
}

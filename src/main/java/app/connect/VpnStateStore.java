/*
 * Opens the shared preferences file somon_vpn_state in private mode (0) and keeps the handle in
 * prefs.
 */
package app.connect;

import android.content.Context;
import android.content.SharedPreferences;

public final class VpnStateStore {

    public final SharedPreferences prefs;

    public VpnStateStore(Context context) {
        C4.k_2.e(context, "context");
        SharedPreferences sharedPreferences = context.getSharedPreferences("somon_vpn_state", 0);
        this.prefs = sharedPreferences;
    }
}

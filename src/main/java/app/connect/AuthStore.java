/*
 * Wraps the somon_auth preferences. Each getter reads one key and returns null when it is unset,
 * or false for the confirmation flag. Each setter writes one key with apply(), so later reads see
 * the change at once while the disk write happens in the background.
 */
package app.connect;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account's token, guest id and recovery (public) id, with the welcome and reminder flags that
 * share its preferences.
 */
public final class AuthStore {
    /**
     * This field is public so that other classes can keep keys here; FingerprintProvider stores
     * install_id in it.
     */
    public final SharedPreferences prefs;

    public AuthStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("somon_auth", 0);
    }

    public String getAccessToken() {
        return prefs.getString("access_token", null);
    }

    public void setAccessToken(String token) {
        prefs.edit().putString("access_token", token).apply();
    }

    public String getGuestId() {
        return prefs.getString("guest_id", null);
    }

    public void setGuestId(String guestId) {
        prefs.edit().putString("guest_id", guestId).apply();
    }

    public String getPublicId() {
        return prefs.getString("public_id", null);
    }

    public void setPublicId(String publicId) {
        prefs.edit().putString("public_id", publicId).apply();
    }

    public boolean getIdSavedConfirmed() {
        return prefs.getBoolean("id_saved_confirmed", false);
    }
}

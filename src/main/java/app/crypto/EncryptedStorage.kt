package app.crypto

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's private key-value store for the bypass presets (prefs somon_secure_storage).
 */
class EncryptedStorage(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("somon_secure_storage", Context.MODE_PRIVATE)

    fun getString(key: String): String? = prefs.getString(key, null)

    fun putString(key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }
}

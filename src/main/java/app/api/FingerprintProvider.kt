/*
 * Builds the device fingerprint that goes with requests: lowercase hex SHA-256 hashes of the
 * Android id and of a random per-install UUID, plus the package name. The install id lives in
 * AuthStore's shared preferences.
 */
package app.api

import android.content.Context
import android.provider.Settings
import app.connect.AuthStore
import java.security.MessageDigest
import java.util.UUID

/** The device identity sent with requests: hashes of the Android id and of this install's id. */
class FingerprintProvider(private val context: Context, private val authStore: AuthStore) {

    class Fingerprint(val androidIdHash: String, val installIdHash: String, val packageName: String)

    fun get(): Fingerprint {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        val prefs = authStore.prefs
        /**
         * The UUID is created only when no install id is stored, and is reused on every later call
         * while those prefs keep it.
         */
        val installId = prefs.getString("install_id", null)
            ?: UUID.randomUUID().toString().also { prefs.edit().putString("install_id", it).apply() }
        return Fingerprint(sha256(androidId), sha256(installId), context.packageName)
    }

    private fun sha256(value: String): String =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
}

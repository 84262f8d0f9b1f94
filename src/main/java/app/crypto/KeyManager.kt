package app.crypto

import android.content.SharedPreferences
import app.bypass.BypassPresetsRefresher
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Reads the stored bypass presets for the resolver.
 */
class KeyManager(
    private val storage: EncryptedStorage,
    private val cipherProvider: CipherProvider,
) {
    /** The package names of the last bypass list, in the server's order; empty before the first. */
    fun bypassPackages(): List<String> =
        storage.getString(BypassPresetsRefresher.KEY_PACKAGES)
            ?.split('\n')
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() }
            .orEmpty()

    /** [bypassPackages] now and again each time a list is stored. */
    fun bypassPackagesFlow(): Flow<List<String>> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == BypassPresetsRefresher.KEY_PACKAGES) trySend(bypassPackages())
        }
        storage.prefs.registerOnSharedPreferenceChangeListener(listener)
        send(bypassPackages())
        awaitClose { storage.prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }
}

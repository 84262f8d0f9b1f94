package app.bypass

import android.util.Log
import app.api.SomonApiClient
import app.crypto.EncryptedStorage

/**
 * Fetches the bypass list (GET /bypass) and stores it with its version for the resolver. A failed
 * fetch keeps the stored list.
 */
class BypassPresetsRefresher(
    private val apiClient: SomonApiClient,
    private val storage: EncryptedStorage,
) {
    suspend fun refresh() {
        val list = apiClient.fetchBypassList() ?: return
        storage.putString(KEY_PACKAGES, list.packages.joinToString("\n"))
        storage.putString(KEY_VERSION, list.version.toString())
        Log.i("BypassPresets", "bypass list v${list.version}: ${list.packages.size} packages")
    }

    companion object {
        const val KEY_PACKAGES = "bypass_packages"
        const val KEY_VERSION = "bypass_version"
    }
}

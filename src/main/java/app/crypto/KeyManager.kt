package app.crypto

import app.bypass.BypassPresetsRefresher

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
}

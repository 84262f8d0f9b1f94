package app.bypass

import app.crypto.KeyManager

/**
 * The entries that go around the tunnel, from the stored bypass presets.
 */
class BypassResolver(private val keyManager: KeyManager) {

    /** What the tunnel config leaves out; [domains] holds the bypass list's entries. */
    class BypassProfile(val domains: List<String>)

    fun resolve(): BypassProfile = BypassProfile(keyManager.bypassPackages())
}

package app.bypass

import app.crypto.KeyManager

/**
 * The entries that go around the tunnel, from the stored bypass presets.
 */
class BypassResolver(private val keyManager: KeyManager) {

    /**
     * What the tunnel config leaves out: [domains] by their addresses, [apps] by their package
     * names. The bypass list holds package names only, so it gives apps and no domains.
     */
    class BypassProfile(val domains: List<String>, val apps: List<String>)

    fun resolve(): BypassProfile = BypassProfile(emptyList(), keyManager.bypassPackages())
}

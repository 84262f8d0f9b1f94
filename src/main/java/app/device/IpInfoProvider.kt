package app.device

import app.api.EntitlementCache

/** The country the API server saw the device's address in, from the last subscription status. */
class IpInfoProvider(private val entitlementCache: EntitlementCache) {
    fun country(): String? = entitlementCache.prefs.getString("ip_country", null)?.takeIf { it.isNotBlank() }
}

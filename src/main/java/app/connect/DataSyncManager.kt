package app.connect

import app.api.SomonApiClient

/**
 * Fetches config/remote, keeps it in RemoteConfigStore (flow, and the fallback API domains in its
 * prefs) and turns it into the launch gate's answer.
 */
class DataSyncManager(private val api: SomonApiClient, private val store: RemoteConfigStore) {

    suspend fun check(): LaunchGateStatus {
        // fetchRemoteConfig gives the default config when the server cannot be reached.
        val remote = api.fetchRemoteConfig() ?: return Allowed
        store.config.value = remote
        // An answer without domains keeps the stored ones, so an unreachable server erases nothing.
        if (!remote.fallbackApiDomains.isNullOrBlank()) {
            store.preferences.edit().putString("fallback_api_domains", remote.fallbackApiDomains).apply()
        }
        return when {
            remote.maintenance -> Maintenance(remote.maintenanceMessage)
            remote.minVersionCode > VERSION_CODE ->
                UpdateRequired(remote.apkUrl, remote.latestVersionName, remote.updateChangelog)
            remote.latestVersionCode > VERSION_CODE ->
                UpdateAvailable(remote.apkUrl, remote.latestVersionName, remote.updateChangelog)
            else -> Allowed
        }
    }

    private companion object {
        /** This build's version code (app version 1.0.12), as BannerUpdater compares it. */
        const val VERSION_CODE = 92
    }
}

package settings

import android.util.Log
import app.health.PortLookup
import com.drarirel.app.R

// Deletes the account on the server, then clears the locally stored account data.
class AccountDeleteJob(
    private val settings: ServerViewModel,
) {
    suspend fun run() {
        val context = settings.context
        settings.state.value =
            settings.state.value.copy(isLoading = true)
        try {
            val token = settings.authStore.getAccessToken()
            // Without a token, the server call is skipped, but local data is still cleared.
            if (token != null) {
                // If this server call throws, execution jumps to the catch and local account data
                // is kept.
                settings.apiClient.requestExpectingOk(
                    "account/delete",
                    authorized(token),
                    { },
                )
            }
            // A failure while clearing the cache is swallowed so it cannot stop the local wipe.
            runCatching { PortLookup.clearCache(context) }
            settings.authStore.prefs.edit().clear().apply()
            val entitlementCache = settings.entitlementCache
            entitlementCache.prefs.edit().clear().apply()
            // Re-reads the just-cleared prefs so observers see the empty entitlement state.
            entitlementCache.state.value = entitlementCache.read()
            settings.clearSession()
            settings.state.value =
                settings.state.value.copy(
                    message = context.getString(R.string.account_deleted),
                    done = true,
                )
        } catch (e: Exception) {
            Log.e("SettingsVM", "Account deletion failed", e)
            settings.state.value =
                settings.state.value.copy(
                    message = context.getString(R.string.account_delete_failed),
                )
        } finally {
            // Runs on every exit path, so isLoading never stays true after a failure.
            settings.state.value = settings.state.value.copy(isLoading = false)
        }
    }
}

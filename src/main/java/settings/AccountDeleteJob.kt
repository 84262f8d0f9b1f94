/*
 * Marks the profile state as loading and asks the server to delete the account when an access
 * token exists. It then wipes local data: the port cache, auth prefs, entitlement prefs
 * (republishing the re-read state) and the session. Success or failure is reported through
 * `state.message`, and `isLoading` is reset in every case.
 */
package settings

import android.util.Log
import app.api.ApiRequestBuilder
import app.health.PortLookup
import app.profile.ProfileViewModel
import com.drarirel.app.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// Deletes the account on the server, then clears the locally stored account data.
class AccountDeleteJob(
    private val settings: ProfileViewModel,
) : suspend (CoroutineScope) -> Unit {
    /** The form ActionTask launches: the continuation argument is not used. */
    constructor(settings: ProfileViewModel, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : this(settings)

    /**
     * The scope argument is ignored, so the job can be launched as a suspend block.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val context = settings.context
        settings.state.value =
            settings.state.value.copy(isLoading = true)
        try {
            val token = settings.authStore.getAccessToken()
            // Without a token, the server call is skipped, yet local data is still cleared and
            // success is reported.
            if (token != null) {
                // An exception thrown here skips all local clearing, so stored account data stays
                // intact and the failure message is shown.
                settings.apiClient.requestExpectingOk<Any?>(
                    "account/delete",
                    ApiRequestBuilder(token, 0),
                    { },
                )
            }
            // A failure to clear the port cache is swallowed so it cannot block the rest of the
            // wipe.
            runCatching { PortLookup.clearCache(context) }
            settings.authStore.prefs.edit().clear().apply()
            val entitlementCache = settings.entitlementCache
            entitlementCache.prefs.edit().clear().apply()
            // The cleared prefs are re-read so observers of the entitlement state see the emptied
            // values.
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
            // This runs after both success and failure, so the loading indicator never stays on.
            settings.state.value = settings.state.value.copy(isLoading = false)
        }
    }
}

package app.device

import android.content.Context
import android.util.Log
import app.api.ApiRequestBuilder
import app.api.ApiResponseParser
import app.api.EntitlementCache
import app.api.SomonApiClient
import app.api.SubscriptionStatusResponse
import app.connect.AuthStore
import app.connect.ServerRepository
import expiry.ExpiryNotifier
import kotlinx.coroutines.CancellationException

/**
 * The subscription repository: fetches subscription/status for the stored token and keeps the
 * answer in the entitlement cache, then reschedules the expiry reminders for the new expiry.
 */
class NetworkInfoProvider(
    private val apiClient: SomonApiClient,
    private val authStore: AuthStore,
    private val entitlementCache: EntitlementCache,
    private val context: Context,
    private val notificationPrefs: ServerRepository,
) {
    /** True when a status was fetched and saved; false without a token or when the fetch failed. */
    suspend fun refresh(): Boolean {
        val token = authStore.accessToken ?: return false
        return try {
            val status = apiClient.request(
                "subscription/status",
                ApiRequestBuilder(token, 5),
                parse = ApiResponseParser(apiClient, 7),
            ) as SubscriptionStatusResponse
            entitlementCache.save(status)
            // The country the server saw, for the billing region.
            entitlementCache.prefs.edit().putString("ip_country", status.ipCountry).apply()
            // The reminders follow the new expiry; a scheduling failure does not undo the refresh.
            try {
                ExpiryNotifier.schedule(context, entitlementCache.expiresAt, notificationPrefs.expiryState.value)
            } catch (e: Exception) {
                Log.w("SubscriptionRepo", "expiry reminders not scheduled: ${e.message}")
            }
            true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("SubscriptionRepo", "subscription status refresh failed: ${e.message}")
            false
        }
    }
}

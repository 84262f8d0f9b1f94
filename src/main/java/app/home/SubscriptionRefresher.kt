/*
 * Refreshes the subscription and then recomputes the lock state from the entitlement cache,
 * logging the outcome.
 */
package app.home

import android.util.Log
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class SubscriptionRefresher(
    private val viewModel: HomeViewModel,
    completion: Continuation<*>? = null,
) : suspend (CoroutineScope) -> Unit {

    /** As the coroutine block that TaskRunner launches. */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        // Any exception counts as a failed refresh, but the lock state is still recomputed from
        // the cache afterwards.
        val refreshed = try {
            (viewModel as HomeViewModel).subscriptionRepository.refresh() as Boolean
        } catch (e: Exception) {
            false
        }
        val entitlementCache = (viewModel as HomeViewModel).entitlementCache
        (viewModel as HomeViewModel).isLocked.value = !entitlementCache.hasAccess()
        // hasAccess is read again here, so the logged value may differ from the one used for
        // isLocked.
        Log.i("HomeViewModel", "Subscription refresh ok=${refreshed} hasAccess=${entitlementCache.hasAccess()} status=${entitlementCache.status()} plan=${entitlementCache.plan()}")
    }
}

/*
 * On each cache status, rebuilds the entitlement state from plan code and access, finalizes
 * capacity, then publishes it.
 */
package app.home

internal suspend fun HomeViewModel.monitorStatus() {
    entitlementCache.state.collect { status ->
        val next = currentEntitlementState.value.withStatus(
            hasActiveSubscription = entitlementCache.hasAccess(),
            subscriptionTier = status.planCode
        ).finalizeCapacity(entitlementCache)
        currentEntitlementState.value = next
    }
}

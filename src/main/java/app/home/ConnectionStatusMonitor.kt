package app.home

internal suspend fun HomeViewModel.monitorStatus() {
    engine.status.collect { status ->
        val next = currentEntitlementState.value.withStatus(
            hasActiveSubscription = status.hasActiveSubscription,
            subscriptionTier = status.subscriptionTier
        ).finalizeCapacity(engine.entitlements)
        // Capacity is finalized against current entitlements before publishing, so this never
        // emits a half-built state.
        currentEntitlementState.value = next
    }
}

package app.home

import app.api.EntitlementCache
import app.health.ConnectionState

/**
 * What the home view model knows about access: the tunnel state, the subscription and the tier it
 * gives (capacity), and the highest tier that was protected by a connection. The with* and
 * finalizeCapacity calls return new snapshots; lastKnownProtectedRank and lastVpnState are
 * recorded in place and carried into new snapshots.
 */
class EntitlementSnapshot(
    val vpnState: ConnectionState = ConnectionState.Disconnected,
    val hasActiveSubscription: Boolean = false,
    val subscriptionTier: String? = null,
    val capacity: Int = 0,
) {
    var lastKnownProtectedRank: Int? = null
    var lastVpnState: ConnectionState? = null

    fun withState(state: ConnectionState): EntitlementSnapshot =
        copy(vpnState = state)

    fun withStatus(hasActiveSubscription: Boolean, subscriptionTier: String?): EntitlementSnapshot =
        copy(hasActiveSubscription = hasActiveSubscription, subscriptionTier = subscriptionTier)

    /** The snapshot with its capacity set to the tier rank the entitlements give. */
    fun finalizeCapacity(entitlements: EntitlementCache): EntitlementSnapshot =
        copy(capacity = effectiveTierRank(entitlements))

    /** 0 without access or on the free plan, 1 with a paid plan. */
    fun effectiveTierRank(entitlements: EntitlementCache): Int =
        if (hasActiveSubscription && entitlements.hasAccess() && (subscriptionTier ?: "free") != "free") 1 else 0

    private fun copy(
        vpnState: ConnectionState = this.vpnState,
        hasActiveSubscription: Boolean = this.hasActiveSubscription,
        subscriptionTier: String? = this.subscriptionTier,
        capacity: Int = this.capacity,
    ): EntitlementSnapshot = EntitlementSnapshot(vpnState, hasActiveSubscription, subscriptionTier, capacity).also {
        it.lastKnownProtectedRank = lastKnownProtectedRank
        it.lastVpnState = lastVpnState
    }
}

package subscription

import app.billing.EntitlementState
import app.billing.SubscriptionStatus

/** What the subscription screen shows. */
data class SubscriptionState(
    val busy: Boolean,
    val status: SubscriptionStatus,
    val trialAvailable: Boolean,
    val plan: String,
    val expiresAt: Long,
    val autoRenewing: Boolean,
    val message: String?,
    val restoring: Boolean,
    val paymentPending: Boolean,
    val prices: Map<String, String>,
)

/** Active or trial while a paid plan has not expired; anything else counts as expired. */
internal fun deriveStatus(state: EntitlementState): SubscriptionStatus = when {
    state.planCode == "free" || state.expiresAt <= System.currentTimeMillis() -> SubscriptionStatus.EXPIRED
    state.status == "trial" -> SubscriptionStatus.TRIAL
    state.status == "active" -> SubscriptionStatus.ACTIVE
    else -> SubscriptionStatus.EXPIRED
}

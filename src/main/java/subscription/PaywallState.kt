package subscription

/** The paywall's steps: choosing a plan, then paying for it. */
enum class PaywallStep { PLANS, PAYMENT }

/** The paywall screen's state. */
data class PaywallState(
    val isLoading: Boolean = false,
    val activePlan: String? = null,
    val activeStep: PaywallStep = PaywallStep.PLANS,
    val errorMessage: String? = null,
)

/** One-off events of the paywall. */
sealed interface PaywallEvent

/** A plan goes to Google Play for payment. */
data class PlanEvent(val plan: String) : PaywallEvent

/** How a chosen plan is paid for: directly (Platega), through Google Play, or not at all. */
sealed interface TransportResolution {
    data object Fallback : TransportResolution
    data class GooglePlay(val planId: String) : TransportResolution
    data object Unavailable : TransportResolution
}

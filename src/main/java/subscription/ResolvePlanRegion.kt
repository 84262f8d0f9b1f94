/*
 * Chooses how a selected plan is paid for. With the router preference off, the direct payment flow
 * starts at once. Otherwise the device region decides the route: direct, Google Play or
 * unavailable. A Google Play route becomes a PlanEvent that moves the paywall to its payment step,
 * and an unavailable route shows the purchase-failed message. ResolvePlanRegion wraps this as a
 * suspend lambda.
 */
package subscription

import androidx.lifecycle.viewModelScope
import app.billing.BillingRegion
import app.billing.BillingRoute
import app.billing.productIdForPlan
import com.drarirel.app.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun SubscriptionViewModel.resolvePlanRegion(selectedPlan: String, proceedWithGoogle: () -> Unit) {
    // The router is off unless this preference has been stored as true.
    val useRouter = entitlementCache.prefs.getBoolean("billing_router_enabled", false)
    if (!useRouter) {
        // The direct flow is launched rather than awaited, so this function returns before the
        // payment link exists.
        viewModelScope.launch { showPlanFallback(selectedPlan, proceedWithGoogle) }
        return
    }

    val region = regionResolver.resolve().region
    var googleBillingAvailable = true
    // Play availability is only queried for an UNKNOWN region; for NON_RU it stays true. For
    // example, UNKNOWN with Play available gives GOOGLE_PLAY, and UNKNOWN without it gives
    // UNAVAILABLE.
    if (region == BillingRegion.UNKNOWN) {
        googleBillingAvailable = playBilling.isGoogleBillingAvailable()
    }

    val route = if (!useRouter || region == BillingRegion.RU) {
        BillingRoute.DIRECT
    } else if (region == BillingRegion.NON_RU || googleBillingAvailable) {
        BillingRoute.GOOGLE_PLAY
    } else {
        BillingRoute.UNAVAILABLE
    }

    val result = when (route) {
        BillingRoute.DIRECT -> TransportResolution.Fallback
        // A plan with no Play product id cannot be bought through Play, so the route falls back to
        // Unavailable.
        BillingRoute.GOOGLE_PLAY -> if (productIdForPlan(selectedPlan) != null) {
            TransportResolution.GooglePlay(selectedPlan)
        } else {
            TransportResolution.Unavailable
        }
        BillingRoute.UNAVAILABLE -> TransportResolution.Unavailable
    }
    when (result) {
        TransportResolution.Fallback -> viewModelScope.launch { showPlanFallback(selectedPlan, proceedWithGoogle) }
        is TransportResolution.GooglePlay -> events.emit(PlanEvent(result.planId))
        TransportResolution.Unavailable -> message.value = context.getString(R.string.subscription_purchase_failed)
    }
}

/**
 * The coroutine that a chosen plan starts (RequestLambda, TransportProbe 1). The continuation
 * argument of the Java call site is not used.
 */
class ResolvePlanRegion(
    private val viewModel: SubscriptionViewModel,
    private val selectedPlan: String,
    private val proceedWithGoogle: () -> Unit,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.resolvePlanRegion(selectedPlan, proceedWithGoogle)
}

/*
 * Turns each plan event the view model emits into the paywall's payment step, with loading off,
 * the chosen plan active and any error cleared; events of other types are ignored. Collection runs
 * until the calling coroutine is cancelled.
 */
package subscription

import android.content.Context
import kotlinx.coroutines.flow.update

internal suspend fun SubscriptionViewModel.observePaywall(context: Context) {
    paywallEvents.collect { event ->
        when (event) {
            is PlanEvent -> uiState.update { state ->
                state.copy(isLoading = false, activePlan = event.plan, activeStep = PaywallStep.PAYMENT, errorMessage = null)
            }
            else -> Unit
        }
    }
}

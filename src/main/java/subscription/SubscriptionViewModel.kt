/*
 * Drives the subscription screen: it buys plans through Google Play or a direct payment link,
 * restores and re-verifies Play purchases with the server, applies promo codes and checks pending
 * direct payments. The server calls run in coroutines, most of which hold isBusy while they use
 * the access token from tokenStore, refresh subscriptionRepo on success and report through the
 * message flow. The screen reads subscriptionState, which folds those flags together with the
 * entitlement cache, plus paywallState and pendingActionState. Play purchase results arrive on
 * purchaseResults and are collected from init for the view model's whole lifetime.
 */
package subscription

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiResponseParser
import app.api.EntitlementCache
import app.api.PaymentCheckResult
import app.api.PaymentLink
import app.api.PromoResult
import app.api.PurchaseRequestBuilder
import app.api.RequestLambda
import app.api.SomonApiClient
import app.api.TransportProbe
import app.api.VerifyResponse
import app.billing.SubscriptionStatus
import app.billing.productIdForPlan
import app.device.AppInfoProvider
import app.device.DeviceSnapshot
import app.device.NetworkInfoProvider
import com.drarirel.app.R
import kotlinx.coroutines.CancellationException
import playbilling.PlayBilling
import app.connect.AuthStore
import app.connect.RemoteConfigStore
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SubscriptionViewModel(
    internal val context: Context,
    private val subscriptionRepo: NetworkInfoProvider,
    val entitlementCache: EntitlementCache,
    private val apiClient: SomonApiClient,
    private val tokenStore: AuthStore,
    internal val regionResolver: DeviceSnapshot,
    internal val playBilling: AppInfoProvider,
    private val remoteConfigStore: RemoteConfigStore,
) : ViewModel() {

    /**
     * Stops repeat reminder launches for this instance only; the persisted preference covers later
     * instances.
     */
    private var reminderScheduled = false

    /**
     * Holds the user-facing text of the last outcome, or null when there is none.
     */
    internal val message = MutableStateFlow<String?>(null)

    /**
     * Set for the length of each server job; refreshEntitlements, restorePurchases and
     * checkPendingPayment drop new requests while it is true.
     */
    private val isBusy = MutableStateFlow(false)

    private val isRestoring = MutableStateFlow(false)

    /**
     * Keeps the start time of a direct payment, so the pending state survives a restart.
     */
    private val prefs = context.getSharedPreferences("somon_payment_pending", Context.MODE_PRIVATE)

    // A payment started less than an hour ago still counts as pending.
    private val paymentPending = MutableStateFlow(
        prefs.getLong("pending_payment_at", 0L).let { ts ->
            ts > 0L && (System.currentTimeMillis() - ts) < 60 * 60 * 1000L
        }
    )

    /**
     * Holds either an account id String from the purchase reminder or a PaymentLink from the
     * direct flow, so the screen must tell them apart by type.
     */
    private val pendingAction = MutableStateFlow<Any?>(null)

    val pendingActionState: StateFlow<Any?> = pendingAction

    internal val uiState = MutableStateFlow(PaywallState())

    val paywallState: StateFlow<PaywallState> = uiState.asStateFlow()

    /**
     * With no replay, an event emitted while nobody collects is dropped. The one extra slot lets a
     * single event wait for a slow collector.
     */
    internal val events = MutableSharedFlow<PaywallEvent>(extraBufferCapacity = 1)

    val paywallEvents: SharedFlow<PaywallEvent> = events.asSharedFlow()

    /**
     * The third and sixth constructor values are fixed at false and the map is always empty. Until
     * the combined flows first emit, the screen sees the initial value: not busy, EXPIRED, plan
     * "free", expiry 0. Upstream collection stops 5000 ms after the last subscriber leaves.
     */
    val subscriptionState: StateFlow<SubscriptionState> =
        combine(isBusy, message, isRestoring, paymentPending, entitlementCache.state) {
            busy,
            msg,
            restoring,
            pending,
            state,
            ->
            SubscriptionState(
                busy,
                deriveStatus(state),
                false,
                state.planCode,
                state.expiresAt,
                false,
                msg,
                restoring,
                pending,
                emptyMap(),
            )
        }.stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = SubscriptionState(
                false,
                SubscriptionStatus.EXPIRED,
                false,
                "free",
                0L,
                false,
                null,
                false,
                false,
                emptyMap(),
            ),
        )

    /**
     * Two separate collectors read the same purchaseResults flow; one handles Purchased results
     * and the other Canceled ones.
     */
    init {
        viewModelScope.launch { observePurchases() }
        viewModelScope.launch { observeBillingState() }
    }

    fun refreshEntitlements(
        forceBillingSync: Boolean
    ) {
        // A request made while another job is busy is dropped, not queued.
        if (isBusy.value) return
        viewModelScope.launch { refreshEntitlementsJob(forceBillingSync) }
    }

    fun showPurchaseReminder() {
        if (reminderScheduled) return
        // Once a reminder has been stored as shown, it is never offered again on this install.
        if (tokenStore.prefs.getBoolean("purchase_reminder_shown", false)) return
        reminderScheduled = true
        viewModelScope.launch { showPurchaseReminderJob() }
    }

    fun restorePurchases() {
        if (isBusy.value) return
        viewModelScope.launch {
            isBusy.value = true
            var restored = false
            try {
                val token = tokenStore.getAccessToken()
                // Returning here still runs the finally block, so isBusy is cleared.
                if (token == null) {
                    message.value = context.getString(R.string.subscription_not_logged_in)
                    return@launch
                }
                // A failed Play query counts as owning no purchases, so the restore still
                // refreshes and reports.
                val purchases = try {
                    playBilling.queryActivePurchases()
                } catch (error: Exception) {
                    Log.w("SubscriptionVM", "queryActivePurchases failed", error)
                    emptyList()
                }
                // Each purchase is verified on its own; a failure is logged, and the remaining
                // purchases are still tried.
                purchases.forEach { purchase ->
                    try {
                        val response = apiClient.requestExpectingOk<VerifyResponse>(
                            path = "billing/google/verify",
                            body = TransportProbe(token, purchase.purchaseToken, purchase.productId, 0),
                            parse = ApiResponseParser(apiClient, 0),
                        )
                        if (response.activated) {
                            restored = true
                        }
                    } catch (e: Exception) {
                        Log.w("SubscriptionVM", "restore verify failed", e)
                    }
                }
                // The refresh runs even if nothing was verified. If the cache already grants
                // access with zero purchases, the success text is shown.
                subscriptionRepo.refresh()
                message.value = context.getString(
                    if (restored || entitlementCache.hasAccess()) {
                        R.string.subscription_restore_success
                    } else {
                        R.string.subscription_restore_empty
                    },
                )
            } finally {
                isBusy.value = false
            }
        }
    }

    private suspend fun fetchAccountId(): String? {
        val token = tokenStore.getAccessToken() ?: return null
        // A result that is not a String fails the cast, lands in the catch and yields null.
        return try {
            apiClient.fetchRecoveryId(token) as String
        } catch (error: Exception) {
            Log.w("SubscriptionVM", "recovery id fetch failed", error)
            null
        }
    }

    private fun markPaymentPending() {
        // The timestamp feeds the one-hour pending window checked when the view model is created.
        prefs.edit().putLong("pending_payment_at", System.currentTimeMillis()).apply()
        paymentPending.value = true
    }

    /**
     * Activation clears the pending direct payment as well, because the same pending flag covers
     * both payment paths.
     */
    private suspend fun verifyPurchase(purchaseId: String, purchaseToken: String) {
        isBusy.value = true
        try {
            val token = tokenStore.getAccessToken()
            if (token == null) {
                message.value = context.getString(R.string.subscription_not_logged_in)
                return
            }

            val verifyResponse = apiClient.requestExpectingOk<VerifyResponse>(
                path = "billing/google/verify",
                body = TransportProbe(token, purchaseId, purchaseToken, 0),
                parse = ApiResponseParser(apiClient, 0),
            )

            // The server answered but did not activate the purchase, so the pending state is left
            // as it is.
            if (!verifyResponse.activated) {
                message.value = context.getString(R.string.subscription_purchase_verify_failed)
                return
            }

            subscriptionRepo.refresh()
            prefs.edit().remove("pending_payment_at").apply()
            paymentPending.value = false
            message.value = context.getString(R.string.subscription_purchase_success)
            // The reminder is offered only after a successful activation.
            showPurchaseReminder()
        } catch (error: Exception) {
            Log.e("SubscriptionVM", "google verify failed", error)
            message.value = context.getString(R.string.subscription_purchase_failed)
        } finally {
            isBusy.value = false
        }
    }

    /** Every purchase that Play completes is verified with the server. */
    private suspend fun observePurchases() {
        playBilling.purchaseResults.collect { result ->
            if (result is PlayBilling.PurchaseResult.Purchased) {
                verifyPurchase(result.purchase.purchaseToken, result.purchase.productId)
                // verifyPurchase runs inline, so the paywall returns to PLANS only after
                // verification finishes, whatever its outcome. A second result waits until then.
                uiState.value = uiState.value.copy(isLoading = false, activeStep = PaywallStep.PLANS)
            }
        }
    }

    /** A purchase flow that ends without a purchase reports the failure and goes back to the plans. */
    private suspend fun observeBillingState() {
        playBilling.purchaseResults.collect { result ->
            if (result is PlayBilling.PurchaseResult.Canceled) {
                // A canceled Play flow is reported with the same text as a failed purchase.
                message.value = context.getString(R.string.subscription_purchase_failed)
                uiState.value = uiState.value.copy(isLoading = false, activeStep = PaywallStep.PLANS)
            }
        }
    }

    /** Fetches the status again; with [forceBillingSync] the owned Play purchases are verified first. */
    private suspend fun refreshEntitlementsJob(forceBillingSync: Boolean) {
        isBusy.value = true
        try {
            val token = tokenStore.getAccessToken()
            // Without a token, the billing sync is skipped, but the status is still refreshed.
            if (forceBillingSync && token != null) {
                // A failing query leaves this method through the finally block and skips the
                // refresh.
                for (purchase in playBilling.queryActivePurchases()) {
                    try {
                        apiClient.requestExpectingOk<VerifyResponse>(
                            path = "billing/google/verify",
                            body = TransportProbe(token, purchase.purchaseToken, purchase.productId, 0),
                            parse = ApiResponseParser(apiClient, 0),
                        )
                    } catch (e: CancellationException) {
                        // Cancellation is rethrown, so a canceled scope ends the loop instead of
                        // being logged as a verify failure.
                        throw e
                    } catch (e: Exception) {
                        Log.w("SubscriptionVM", "billing sync verify failed", e)
                    }
                }
            }
            subscriptionRepo.refresh()
        } finally {
            isBusy.value = false
        }
    }

    /**
     * After a purchase: the account id is offered once (pendingAction), so the user can keep it for
     * a restore on another device.
     */
    private suspend fun showPurchaseReminderJob() {
        // Without an account id, the preference is not written, so a later view model instance can
        // try again.
        val accountId = fetchAccountId() ?: return
        tokenStore.prefs.edit().putBoolean("purchase_reminder_shown", true).apply()
        pendingAction.value = accountId
    }

    /**
     * The direct payment (Platega): a payment link for the plan, opened by the screen through
     * pendingAction; the payment then counts as pending until checked. When no link can be made,
     * Google Play is offered instead where it is available.
     */
    internal suspend fun showPlanFallback(selectedPlan: String, proceedWithGoogle: () -> Unit) {
        val token = tokenStore.getAccessToken()
        // The token is checked before isBusy is raised, so a logged-out user causes no busy state.
        if (token == null) {
            message.value = context.getString(R.string.subscription_not_logged_in)
            return
        }
        isBusy.value = true
        try {
            // A response that is not a PaymentLink fails the cast and takes the catch path below,
            // like a network error.
            val link = apiClient.request(
                "payments/platega/create",
                PurchaseRequestBuilder(token, 0, selectedPlan),
                parse = ApiResponseParser(apiClient, 5),
            ) as PaymentLink
            // Pending is marked before the link is published, so checkPendingPayment already works
            // when the screen opens the link.
            markPaymentPending()
            pendingAction.value = link
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("SubscriptionVM", "payment link failed", e)
            // proceedWithGoogle runs inside this coroutine while isBusy is still true.
            if (playBilling.isGoogleBillingAvailable()) {
                proceedWithGoogle()
            } else {
                message.value = context.getString(R.string.subscription_purchase_failed)
            }
        } finally {
            isBusy.value = false
        }
    }

    /** Asks the server whether the pending direct payment went through (payments/platega/check). */
    fun checkPendingPayment() {
        // The check returns silently when no payment is pending or another job is busy.
        if (!paymentPending.value || isBusy.value) return
        // A missing token ends the check before any coroutine is launched.
        val token = tokenStore.getAccessToken() ?: return
        viewModelScope.launch {
            isBusy.value = true
            try {
                val result = apiClient.request(
                    "payments/platega/check",
                    RequestLambda(token, 1, apiClient),
                    parse = ApiResponseParser(apiClient, 10),
                ) as PaymentCheckResult
                // There are three outcomes. Activated is treated like a verified Play purchase.
                // Not activated and no longer pending clears the flag without a message. Still
                // pending keeps the flag for the next check.
                if (result.activated) {
                    subscriptionRepo.refresh()
                    prefs.edit().remove("pending_payment_at").apply()
                    paymentPending.value = false
                    message.value = context.getString(R.string.subscription_purchase_success)
                    showPurchaseReminder()
                } else if (!result.pending) {
                    prefs.edit().remove("pending_payment_at").apply()
                    paymentPending.value = false
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // On an error, the pending flag stays set, so the next call checks again.
                Log.w("SubscriptionVM", "payment check failed", e)
            } finally {
                isBusy.value = false
            }
        }
    }

    /** The payment link was opened: the screen clears the pending action. */
    fun clearPendingAction() {
        pendingAction.value = null
    }

    /** The Play purchase flow for the plan chosen on the payment step. */
    fun launchGooglePurchase(plan: String) {
        // An unknown plan never starts the Play flow and shows the purchase-failed text.
        val productId = productIdForPlan(plan)
        if (productId == null) {
            message.value = context.getString(R.string.subscription_purchase_failed)
            return
        }
        // The loading flag is cleared by the purchaseResults collectors when a Purchased or
        // Canceled result arrives.
        uiState.value = uiState.value.copy(isLoading = true)
        playBilling.launchPurchase(productId)
    }

    /** Applies a promo code (promo/apply); a success refreshes the subscription. */
    internal suspend fun redeemCode(code: String) {
        // A blank code is ignored, and no message is shown.
        if (code.isBlank()) return
        val token = tokenStore.getAccessToken()
        if (token == null) {
            message.value = context.getString(R.string.subscription_not_logged_in)
            return
        }
        isBusy.value = true
        try {
            val result = apiClient.applyPromo(code, token) as PromoResult
            if (result.success) {
                subscriptionRepo.refresh()
                message.value = context.getString(R.string.subscription_purchase_success)
            } else {
                // The server's own error text is preferred; the generic failure text is used only
                // when it is null.
                message.value = result.error ?: context.getString(R.string.subscription_purchase_failed)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("SubscriptionVM", "promo failed", e)
            message.value = context.getString(R.string.subscription_purchase_failed)
        } finally {
            isBusy.value = false
        }
    }
}

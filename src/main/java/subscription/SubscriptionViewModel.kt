package subscription

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiResponseParser
import app.api.SomonApiClient
import app.api.TransportProbe
import app.api.VerifyResponse
import app.billing.AppInfoProvider
import app.billing.DeviceSnapshot
import app.billing.EntitlementCache
import app.billing.NetworkInfoProvider
import app.billing.SubscriptionStatus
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

/**
 * Merges the busy, restore and pending-payment flags and the message with the entitlement cache
 * into one subscription state for the UI.
 */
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

    private var reminderScheduled = false

    internal val message = MutableStateFlow<String?>(null)

    private val isBusy = MutableStateFlow(false)

    private val isRestoring = MutableStateFlow(false)

    /**
     * The pending-payment timestamp lives here so the pending flag survives a process restart, for
     * one hour at most.
     */
    private val prefs = context.getSharedPreferences("somon_payment_pending", Context.MODE_PRIVATE)

    // A payment started less than an hour ago still counts as pending.
    private val paymentPending = MutableStateFlow(
        prefs.getLong("pending_payment_at", 0L).let { ts ->
            ts > 0L && (System.currentTimeMillis() - ts) < 60 * 60 * 1000L
        }
    )

    private val pendingAction = MutableStateFlow<Any?>(null)

    val pendingActionState: StateFlow<Any?> = pendingAction

    internal val uiState = MutableStateFlow(PaywallState())

    val paywallState: StateFlow<PaywallState> = uiState.asStateFlow()

    internal val events = MutableSharedFlow<PaywallEvent>(extraBufferCapacity = 1)

    val paywallEvents: SharedFlow<PaywallEvent> = events.asSharedFlow()

    /**
     * Upstream stops 5 seconds after the last collector leaves. Until the first combined value
     * arrives, collectors see an expired free plan.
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
     * Both observers run for the life of the ViewModel and are cancelled with viewModelScope.
     */
    init {
        viewModelScope.launch { observePurchases() }
        viewModelScope.launch { observeBillingState() }
    }

    fun refreshEntitlements(
        forceBillingSync: Boolean
    ) {
        // Calls made while busy are dropped, not queued.
        if (isBusy.value) return
        viewModelScope.launch { refreshEntitlementsJob(forceBillingSync) }
    }

    fun showPurchaseReminder() {
        // The in-memory flag blocks repeat calls in this instance. The stored flag skips the
        // reminder once it is set.
        if (reminderScheduled) return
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
                if (token == null) {
                    message.value = context.getString(R.string.subscription_not_logged_in)
                    return@launch
                }
                // A failed Play query counts as no purchases, so the restore still refreshes and
                // reports from the cache.
                val purchases = try {
                    playBilling.queryActivePurchases()
                } catch (error: Exception) {
                    Log.w("SubscriptionVM", "queryActivePurchases failed", error)
                    emptyList()
                }
                // Each purchase is verified on its own. One failure is logged and the rest still
                // run.
                purchases.forEach { purchase ->
                    try {
                        val response = apiClient.requestExpectingOk(
                            path = "billing/google/verify",
                            body = TransportProbe(
                                accessToken = token,
                                purchaseToken = purchase.purchaseToken,
                                productId = purchase.productId,
                            ),
                            parser = ApiResponseParser { payload -> VerifyResponse(active = payload.optBoolean("active", false) ) },
                        )
                        if (response.active) {
                            restored = true
                        }
                    } catch (e: Exception) {
                        Log.w("SubscriptionVM", "restore verify failed", e)
                    }
                }
                subscriptionRepo.refresh()
                // Success is reported if any purchase verified active or the cache shows an active
                // entitlement after the refresh.
                message.value = context.getString(
                    if (restored || entitlementCache.hasActiveEntitlement()) {
                        R.string.subscription_restore_success
                    } else {
                        R.string.subscription_restore_empty
                    },
                )
            } finally {
                // Also runs on the early return when there is no access token, so busy never stays
                // set.
                isBusy.value = false
            }
        }
    }

    /**
     * Returns null both when there is no access token and when the fetch throws.
     */
    private suspend fun fetchAccountId(): String? {
        val token = tokenStore.getAccessToken() ?: return null
        return try {
            apiClient.fetchRecoveryId(token)
        } catch (error: Exception) {
            Log.w("SubscriptionVM", "recovery id fetch failed", error)
            null
        }
    }

    private fun markPaymentPending() {
        prefs.edit().putLong("pending_payment_at", System.currentTimeMillis()).apply()
        paymentPending.value = true
    }

    private suspend fun verifyPurchase(purchaseId: String, purchaseToken: String) {
        isBusy.value = true
        try {
            val token = tokenStore.getAccessToken()
            if (token == null) {
                message.value = context.getString(R.string.subscription_not_logged_in)
                return
            }

            val verifyResponse = apiClient.requestExpectingOk(
                path = "billing/google/verify",
                body = TransportProbe(
                    accessToken = token,
                    purchaseToken = purchaseId,
                    productId = purchaseToken,
                ),
                parser = ApiResponseParser { payload ->
                    VerifyResponse(active = payload.optBoolean("active", false))
                },
            )

            // An inactive result keeps the pending timestamp, so the pending flag lasts until its
            // hour runs out.
            if (!verifyResponse.active) {
                message.value = context.getString(R.string.subscription_purchase_verify_failed)
                return
            }

            // The pending marker is cleared only after the server reports active and the refresh
            // returns.
            subscriptionRepo.refresh()
            prefs.edit().remove("pending_payment_at").apply()
            paymentPending.value = false
            message.value = context.getString(R.string.subscription_purchase_success)
            showPurchaseReminder()
        } catch (error: Exception) {
            Log.e("SubscriptionVM", "google verify failed", error)
            message.value = context.getString(R.string.subscription_purchase_failed)
        } finally {
            isBusy.value = false
        }
    }
}

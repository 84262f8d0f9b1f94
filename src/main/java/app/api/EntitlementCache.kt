package app.api

import android.content.Context
import android.content.SharedPreferences
import app.billing.EntitlementState
import kotlinx.coroutines.flow.MutableStateFlow
import java.time.Instant

/**
 * The last known subscription, kept in prefs somon_entitlement so that workers and the boot
 * receiver can read it without a network call.
 */
class EntitlementCache(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("somon_entitlement", Context.MODE_PRIVATE)

    val state = MutableStateFlow(read())

    fun read(): EntitlementState = EntitlementState(
        prefs.getString("plan", "free") ?: "free",
        prefs.getString("status", "expired") ?: "expired",
        prefs.getLong("expires_at_ms", 0L),
    )

    /** Stores a subscription/status answer. */
    fun save(status: SubscriptionStatusResponse) {
        val expiresAtMs = status.expiresAt?.let { runCatching { Instant.parse(it).toEpochMilli() }.getOrNull() } ?: 0L
        prefs.edit()
            .putString("plan", status.plan)
            .putString("status", status.status)
            .putLong("expires_at_ms", expiresAtMs)
            .putBoolean("billing_router_enabled", status.billingRouterEnabled)
            .apply()
        state.value = read()
    }

    /** A 402 from the server: the subscription is no longer paid. */
    fun onPaymentRequired() {
        prefs.edit().putString("status", "payment_required").apply()
        state.value = read()
    }

    fun hasAccess(): Boolean {
        val current = state.value
        return current.planCode != "free" && (current.status == "active" || current.status == "trial") &&
            current.expiresAt > System.currentTimeMillis()
    }

    fun status(): String = state.value.status

    fun plan(): String = state.value.planCode

    val expiresAt: Long get() = state.value.expiresAt
}

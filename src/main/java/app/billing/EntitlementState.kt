package app.billing

/** The cached entitlement: plan, status and expiry in epoch milliseconds (0 when none). */
data class EntitlementState(val planCode: String, val status: String, val expiresAt: Long)

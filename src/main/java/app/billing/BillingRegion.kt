package app.billing

/** Where the device is for billing: Russia (direct payment), elsewhere (Google Play), or unknown. */
enum class BillingRegion { RU, NON_RU, UNKNOWN }

/** How a plan is paid for. */
enum class BillingRoute { DIRECT, GOOGLE_PLAY, UNAVAILABLE }

/** The Play product of a plan, or null for a plan that Play does not sell. */
fun productIdForPlan(plan: String): String? = when (plan) {
    "monthly" -> "drarirel_monthly"
    "yearly" -> "drarirel_yearly"
    else -> null
}

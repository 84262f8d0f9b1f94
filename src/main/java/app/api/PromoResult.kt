package app.api

/** The answer to promo/apply. */
data class PromoResult(val plan: String?, val expiresAt: String?, val error: String?, val success: Boolean)

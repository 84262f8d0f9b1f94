package app.info

/** The subscription shown in the home screen's info card: plan, status, expiry (epoch ms, 0 when none), access. */
data class InfoState(
    val plan: String,
    val status: String,
    val expiresAt: Long,
    val hasAccess: Boolean,
)

package app.model

/** The answer to auth/guest and auth/login-by-id. */
data class GuestAuth(
    val accessToken: String,
    val tokenType: String,
    val expiresIn: Long,
    val guestId: String,
    val autoRestored: Boolean,
)

package app.api

/** The answer to billing/google/verify. */
data class VerifyResponse(val activated: Boolean, val expiresAt: String?)

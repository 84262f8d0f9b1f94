package app.connect

/** A config fetch that failed, with its reason and message ("paywall_blocked" for HTTP 402). */
data class ConnectionFailure(val reason: FailureReason, val message: String)

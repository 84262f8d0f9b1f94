package app.health

import app.connect.ConnectParams

/** The result of starting one profile and checking it: the health outcome, timings and trace. */
data class ProfileAttempt(
    val profile: ConnectParams,
    val outcome: HealthCheckOutcome,
    val connectTimeMs: Int,
    val trace: AttemptTrace,
)

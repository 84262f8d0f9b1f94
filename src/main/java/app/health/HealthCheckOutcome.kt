package app.health

/** The outcome of the health check that ends a connect attempt. */
enum class HealthCheckOutcome {
    Healthy,
    NoHandshake,
    DeadDataPath,
    NoTraffic,
    ProbeFailed;

    fun describe(): String = when (this) {
        Healthy -> "healthy"
        NoHandshake -> "no handshake"
        DeadDataPath -> "DEAD_DATA_PATH"
        NoTraffic -> "no traffic"
        ProbeFailed -> "probe failed"
    }
}

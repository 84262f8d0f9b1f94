package app.health

/** Where a URI parser takes the "skip TLS certificate checks" setting from. */
enum class InsecureTlsDecision {
    /** From the URI's own insecure flag (insecure=1 or insecure=true); off when absent. */
    FromFlag,
}

package app.connect

/** Why fetching a config failed. */
enum class FailureReason { Auth, ServerNotFound, ConfigUnavailable, Network, Unknown }

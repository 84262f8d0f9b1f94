package app.connect.model

/** The answer to vpn/config. */
data class FetchedConfig(val protocol: String, val config: String, val hints: ConfigHints)

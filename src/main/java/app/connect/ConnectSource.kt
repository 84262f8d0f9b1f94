package app.connect

/** Where a config came from: the backend, a locally cached tier, or the embedded emergency list. */
enum class ConnectSource { Network, LocalFallback, EmbeddedEmergency }

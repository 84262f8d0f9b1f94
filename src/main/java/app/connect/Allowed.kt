package app.connect

/** The launch gate lets the app start. */
data object Allowed : LaunchGateStatus

package app.health

/** The app-wide state of the VPN connection, held by DrariRelService. Ordinals 0..4 are read by the home screen. */
enum class ConnectionState { Disconnected, Connecting, Connected, Reconnecting, Failed }

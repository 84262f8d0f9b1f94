package app.health

/** What VpnConnectionManager.connect() did: nothing (already active), needs the app (entitlement or VPN permission), or started. */
enum class ConnectOutcome { UNAVAILABLE, REQUIRES_APP, STARTED }

package app.connect

import app.connect.model.ConfigHints

/**
 * A config ready to connect with: its source, canonical protocol name, server and hints. config is
 * null when the tunnel file already on disk is used (LocalFallback).
 */
data class EmergencyReady(
    val source: ConnectSource,
    val protocol: String,
    val serverId: String? = null,
    val displayName: String? = null,
    val hints: ConfigHints = ConfigHints(),
    val config: String? = null,
)

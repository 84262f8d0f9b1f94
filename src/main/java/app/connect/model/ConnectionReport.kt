package app.connect.model

import org.json.JSONObject

/** The body of connection/report. */
data class ConnectionReport(
    @JvmField val serverId: String?,
    @JvmField val protocol: String?,
    @JvmField val success: Boolean,
    @JvmField val connectTimeMs: Int?,
    @JvmField val error: String?,
    @JvmField val diag: JSONObject?,
)

package app.connect

import android.content.Context
import android.content.SharedPreferences

/** The transport probes' cache of config URIs, one per server and transport (key "<serverId>|<transport>"). */
class TokenStore(context: Context) {
    val prefs: SharedPreferences = context.getSharedPreferences("somon_probe_configs", Context.MODE_PRIVATE)

    /** The cached config URI of [transport] on [serverId], or null. */
    fun getConfig(serverId: String, transport: String): String? = prefs.getString("$serverId|$transport", null)
}

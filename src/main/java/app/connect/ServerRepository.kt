package app.connect

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The notification and connection preferences (prefs somon_notification_prefs), each mirrored in a
 * state flow. Smart bypass is always on: a stored false is rewritten to true.
 */
class ServerRepository(context: Context) {
    @JvmField
    val prefs: SharedPreferences = context.getSharedPreferences("somon_notification_prefs", Context.MODE_PRIVATE)

    val backgroundState = MutableStateFlow(prefs.getBoolean("notif_background", true))
    val connectedState = MutableStateFlow(prefs.getBoolean("notif_connected", true))
    val disconnectedState = MutableStateFlow(prefs.getBoolean("notif_disconnected", true))
    val networkState = MutableStateFlow(prefs.getBoolean("notif_network", true))

    @JvmField
    val killSwitchState = MutableStateFlow(prefs.getBoolean("kill_switch", false))

    val autoReconnectState = MutableStateFlow(prefs.getBoolean("auto_reconnect", true))

    @JvmField
    val expiryState = MutableStateFlow(prefs.getBoolean("notif_expiry", true))

    val aminyxBetaState = MutableStateFlow(prefs.getBoolean("aminyx_beta", true))

    /** True only when the key is stored and true. */
    val aminyxBetaExplicitState = MutableStateFlow(prefs.contains("aminyx_beta") && prefs.getBoolean("aminyx_beta", false))

    /** 0 is false, 1 is true; a missing key (-1) or any other value is null. */
    @JvmField
    val lockdownState = MutableStateFlow(
        when (prefs.getInt("system_lockdown_state", -1)) {
            0 -> false
            1 -> true
            else -> null
        },
    )

    init {
        if (!prefs.getBoolean("smart_russia_bypass_enabled", true)) {
            prefs.edit().putBoolean("smart_russia_bypass_enabled", true).apply()
        }
    }

    /** Stores the value under the key and publishes it on the given flow. */
    fun putBoolean(key: String, value: Boolean, state: MutableStateFlow<Boolean>) {
        prefs.edit().putBoolean(key, value).apply()
        state.value = value
    }

    fun isAutoReconnectEnabled(): Boolean = autoReconnectState.value

    /** Whether automatic recovery (self-heal) is allowed: the auto-reconnect preference. */
    fun isEnabled(): Boolean = autoReconnectState.value
}

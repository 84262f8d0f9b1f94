package com.drarirel.app.vpn

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Log

/** Opens the system's battery optimization settings, where the app can be exempted. */
object BatteryOptimizationHelper {
    fun launchBatterySettings(context: Context) {
        val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Log.w("BatteryOptimization", "battery settings unavailable: ${e.message}")
        }
    }
}

package app.device

import android.content.Context

/** Whether the Play Store app is installed, which Play's country depends on. */
class NetworkFetcher(private val context: Context) {
    fun hasPlayStore(): Boolean = try {
        context.packageManager.getPackageInfo("com.android.vending", 0)
        true
    } catch (e: Exception) {
        false
    }
}

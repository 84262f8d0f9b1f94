/*
 * Reports whether the installer recorded for this package is the Play Store, using the
 * install-source API from SDK 30 and the deprecated call below it.
 */
package app.device

import android.content.Context
import android.os.Build

/** Whether the app was installed from Google Play. */
class StoreInfo(private val context: Context) {
    fun installedFromPlay(): Boolean = try {
        val installer = if (Build.VERSION.SDK_INT >= 30) {
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            @Suppress("DEPRECATION")
            context.packageManager.getInstallerPackageName(context.packageName)
        }
        installer == "com.android.vending"
    } catch (e: Exception) {
        // Any lookup failure counts as not installed from Play.
        false
    }
}

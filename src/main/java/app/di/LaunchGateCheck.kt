/*
 * Runs the launch gate check once and maps its result onto Compose state the screen observes. The
 * status becomes "allowed", "maintenance" or "update_required". An optional update still counts as
 * "allowed" but fills allowedInfoState, while a required one fills updateInfoState.
 */
package app.di

import androidx.compose.runtime.MutableState as a0_2
import android.content.Context
import app.connect.Allowed
import app.connect.Maintenance
import app.connect.UpdateAvailable
import app.connect.UpdateRequired
import app.health.PortLookup
import app.release.UpdateInfo
import com.drarirel.app.MainActivity

suspend fun launchGateCheck(
    activity: MainActivity,
    appContext: Context,
    statusState: a0_2<String>,
    messageState: a0_2<String?>,
    updateInfoState: a0_2<UpdateInfo?>,
    allowedInfoState: a0_2<UpdateInfo?>,
) {
    val launchGateChecker = activity.dataSyncManager

    when (val gate = launchGateChecker.check()) {
        Allowed -> statusState.value = "allowed"
        is Maintenance -> {
            statusState.value = "maintenance"
            messageState.value = gate.message
            // A failure of the maintenance hook is swallowed, so the status and message set above
            // still stand.
            try {
                PortLookup.onMaintenance(appContext)
            } catch (_: Exception) {
            }
        }
        is UpdateRequired -> {
            // The info is written before the status that points to it.
            updateInfoState.value = UpdateInfo(gate.apkUrl, gate.latestVersionName, gate.changelog)
            statusState.value = "update_required"
        }
        is UpdateAvailable -> {
            allowedInfoState.value = UpdateInfo(gate.apkUrl, gate.latestVersionName, gate.changelog)
            statusState.value = "allowed"
        }
    }
}

/*
 * Rechecks the launch gate and only moves the screen into or out of maintenance. Update results
 * change nothing here, so any earlier status such as "update_required" is left untouched.
 * LaunchGateRecheckJob wraps the check as a coroutine body so it can be launched from a scope.
 */
package app.di

import androidx.compose.runtime.MutableState as a0_2
import android.content.Context
import app.connect.Allowed
import app.connect.Maintenance
import app.connect.UpdateAvailable
import app.connect.UpdateRequired
import app.health.PortLookup
import com.drarirel.app.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun maintenanceCheck(
    activity: MainActivity,
    appContext: Context,
    statusState: a0_2<String>,
    messageState: a0_2<String?>,
) {
    val launchGateChecker = activity.dataSyncManager

    when (val gate = launchGateChecker.check()) {
        Allowed -> {
            // Only a maintenance status is lifted: an "update_required" status stays even when the
            // gate now allows.
            if (statusState.value == "maintenance") {
                statusState.value = "allowed"
            }
        }
        is Maintenance -> {
            statusState.value = "maintenance"
            messageState.value = gate.message
            // Errors from the maintenance hook are ignored, so the state update above is kept.
            try {
                PortLookup.onMaintenance(appContext)
            } catch (_: Exception) {
            }
        }
        is UpdateRequired -> Unit
        is UpdateAvailable -> Unit
    }
}

/**
 * The coroutine ConnectStartTask launches to check the launch gate again on each resume. The
 * continuation argument of the Java call site is not used.
 */
class LaunchGateRecheckJob(
    private val activity: MainActivity,
    private val appContext: Context,
    private val statusState: a0_2<String>,
    private val messageState: a0_2<String?>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) =
        maintenanceCheck(activity, appContext, statusState, messageState)
}

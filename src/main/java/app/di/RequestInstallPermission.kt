package app.di

import android.os.Build
import app.update.UpdateState.Connecting
import app.update.UpdateState.Disconnected
import com.drarirel.app.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun requestInstallPermission(activity: MainActivity) {
    val updater = activity.getApkUpdater()
    val flow = updater.stateFlow
    if (flow.value == Connecting) {
        // State leaves Connecting first, so repeat calls do nothing until it returns to
        // Connecting.
        flow.value = Disconnected
        val needsPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !updater.context.packageManager.canRequestPackageInstalls()
        if (!needsPermission) {
            updater.checkAndUpdate(
                updater.pendingUrl,
                updater.pendingChunkSize,
                updater.pendingLimit
            )
        }
    }
}

/**
 * The coroutine ConnectStartTask launches to retry the update once the install permission is
 * granted. The continuation argument of the Java call site is not used.
 */
class UpdateResumeJob(
    private val activity: MainActivity,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = requestInstallPermission(activity)
}

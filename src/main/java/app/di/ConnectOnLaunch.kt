package app.di

import app.release.UpdateInfo
import com.drarirel.app.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun connectOnLaunch(activity: MainActivity, updateInfo: UpdateInfo) {
    // Both trailing arguments are 0, not the pending values.
    activity.getApkUpdater().checkAndUpdate(updateInfo.apkUrl, 0, 0)
}

/**
 * The coroutine LaunchTask 0 launches to run the update screen's primary action. The continuation
 * argument of the Java call site is not used.
 */
class UpdatePrimaryActionJob(
    private val activity: MainActivity,
    private val updateInfo: UpdateInfo,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = connectOnLaunch(activity, updateInfo)
}

package app.di

import app.release.UpdateInfo
import com.drarirel.app.MainActivity
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

suspend fun connectOnResume(activity: MainActivity, updateInfo: UpdateInfo) {
    // Both trailing arguments are 0 here, not the pending values.
    activity.getApkUpdater().checkAndUpdate(updateInfo.apkUrl, 0, 0)
}

/**
 * The coroutine LaunchTask (any other id) launches to run the update screen's secondary action.
 * The continuation argument of the Java call site is not used.
 */
class UpdateSecondaryActionJob(
    private val activity: MainActivity,
    private val updateInfo: UpdateInfo,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = connectOnResume(activity, updateInfo)
}

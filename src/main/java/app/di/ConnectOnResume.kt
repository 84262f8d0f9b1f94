package app.di

import app.release.UpdateInfo
import com.drarirel.app.MainActivity

suspend fun connectOnResume(activity: MainActivity, updateInfo: UpdateInfo) {
    // Both trailing arguments are 0 here, not the pending values.
    activity.getApkUpdater().checkAndUpdate(updateInfo.apkUrl, 0, 0)
}

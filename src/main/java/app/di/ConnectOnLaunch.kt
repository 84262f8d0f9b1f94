package app.di

import app.release.UpdateInfo
import com.drarirel.app.MainActivity

suspend fun connectOnLaunch(activity: MainActivity, updateInfo: UpdateInfo) {
    // Both trailing arguments are 0, not the pending values.
    activity.getApkUpdater().checkAndUpdate(updateInfo.apkUrl, 0, 0)
}

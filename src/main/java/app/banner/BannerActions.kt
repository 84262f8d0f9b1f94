@file:JvmName("BannerActions")

package app.banner

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.home.HomeViewModel

/**
 * A tap on a banner: opens its store link; the update banner, which has none, opens the app's
 * update link through the APK updater.
 */
fun openBanner(context: Context, banner: Banner, viewModel: HomeViewModel) {
    Log.i("HomeViewModel", "BANNER_OPENED id=${banner.id} kind=${banner.kind}")
    if (banner.storeUrl.isBlank()) {
        if (banner.kind == "update") {
            viewModel.apkUpdater.openUrl(context.getString(com.drarirel.app.R.string.update_update_url))
        }
        return
    }
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(banner.storeUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    } catch (e: ActivityNotFoundException) {
        Log.w("HomeViewModel", "No app opens ${banner.storeUrl}")
    }
}

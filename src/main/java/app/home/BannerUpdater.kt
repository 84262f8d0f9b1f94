/*
 * Picks one banner for the home screen, loads its image off the main thread and publishes it to
 * the view model. An update banner built from remote config is preferred. When there is no update
 * banner, or the user has dismissed it, the highest-ranked server banner that is enabled and not
 * dismissed is used. Each time a banner id differs from the last one logged, it is recorded once.
 */
package app.home

import android.graphics.Bitmap
import android.util.Log
import app.api.RemoteConfig
import app.banner.Banner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BannerUpdater(private val viewModel: HomeViewModel) {

    suspend fun run() {
        val servers = (viewModel as HomeViewModel).bannerRepository.fetchServers(false)
        val remoteConfig = viewModel.remoteConfigStore.config.value as RemoteConfig
        val minVersionCode = remoteConfig.minVersionCode
        // An update banner exists only when minVersionCode is positive and greater than 92; for
        // example, 95 builds one and 92 gives null.
        val updateBanner = if (minVersionCode <= 0 || 92 >= minVersionCode) {
            null
        } else {
            // The id is the negated version code, so 95 becomes -95, and this id is what the
            // dismissed check matches against.
            Banner(
                id = -minVersionCode.toLong(),
                kind = "update",
                title = remoteConfig.updateTitle ?: "",
                storeUrl = "",
                androidMinVersion = null as String?,
                androidMaxVersion = null as String?,
                androidDisableFeatures = null,
                priority = 2147483647,
                enabled = true,
                imageUrl = ""
            )
        }
        val dismissed = (viewModel as HomeViewModel).bannerRepository.dismissedIds()
        var banner = updateBanner
        if (updateBanner == null || dismissed.contains(updateBanner.id)) {
            val filtered = ArrayList<Banner>()
            for (banner in servers) {
                // Only enabled banners that the user has not dismissed are kept.
                if (banner.enabled && !dismissed.contains(banner.id)) {
                    filtered.add(banner)
                }
            }
            // The largest id wins, with ties broken by kind; an empty filtered list gives null.
            banner = filtered
                .maxWithOrNull(
                    compareBy<Banner>(
                        { it.id },
                        { it.kind }
                    )
                )
        }
        val image = if (banner == null) {
            null as Bitmap?
        } else {
            // Loading the image runs on the IO dispatcher.
            withContext(Dispatchers.IO) {
                (viewModel as HomeViewModel).bannerRepository.loadImage(banner)
            }
        }
        // Null is emitted when no banner qualifies, so the UI can clear a banner it showed before.
        viewModel.shownBanner.tryEmit(
            if (banner != null) {
                BannerUi(banner, image)
            } else {
                null as BannerUi?
            }
        )
        if (banner != null) {
            val id = banner.id
            // lastBannerId is updated only here, so running again with the same banner adds no log
            // line.
            if ((viewModel.lastBannerId == null) || id != viewModel.lastBannerId) {
                viewModel.lastBannerId = id
                val hasImage = image != null
                Log.i(
                    "HomeViewModel",
                    "BANNER_SHOWN id=${id} kind=${banner.kind} image=${hasImage}"
                )
            }
        }
    }
}

package app.banner

/**
 * A banner on the home screen (GET /banners, or the update banner that BannerUpdater builds from
 * the remote config's minimum version). message is an optional second line.
 */
data class Banner(
    @JvmField val id: Long,
    @JvmField val kind: String,
    @JvmField val title: String,
    @JvmField val storeUrl: String,
    @JvmField val androidMinVersion: String?,
    @JvmField val androidMaxVersion: String?,
    @JvmField val androidDisableFeatures: List<String>?,
    @JvmField val priority: Int,
    @JvmField val enabled: Boolean,
    @JvmField val imageUrl: String,
    @JvmField val message: String? = null,
)

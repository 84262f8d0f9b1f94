package app.release

/** An update offered by the launch gate: where the APK is, its version name and what changed. */
data class UpdateInfo(
    @JvmField val apkUrl: String?,
    @JvmField val latestVersionName: String?,
    @JvmField val changelog: String?,
)

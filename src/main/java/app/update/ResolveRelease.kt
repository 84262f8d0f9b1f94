package app.update

import java.io.File

/**
 * The release already downloaded by an earlier run: cacheDir/updates/app-update.apk, when it is
 * complete and passes the same check as a fresh download ([ProbeStage]). Null when there is none,
 * so the update downloads it again.
 */
class ResolveRelease(
    private val updater: ApkUpdater,
    private val chunkSize: Int,
    private val limit: Int,
) : () -> File? {
    override fun invoke(): File? {
        val file = File(File(updater.context.cacheDir, "updates"), "app-update.apk")
        if (!file.isFile || file.length() == 0L) return null
        // A limit caps the size of a release that is reused rather than fetched again.
        if (limit > 0 && file.length() > limit.toLong()) return null
        return if (ProbeStage(updater, file, chunkSize)() == null) file else null
    }
}

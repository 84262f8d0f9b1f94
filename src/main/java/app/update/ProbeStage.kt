package app.update

import android.os.Build
import java.io.File

/**
 * Checks a downloaded APK before it goes to the installer: its first [chunkSize] bytes must be a
 * zip (APK) header, a readable version must be newer than the installed one, and the signatures
 * must match. Gives the error message, or null when the file may be installed.
 */
class ProbeStage(
    private val updater: ApkUpdater,
    private val file: File,
    private val chunkSize: Int,
) : () -> String? {
    override fun invoke(): String? {
        val head = ByteArray(maxOf(4, minOf(if (chunkSize > 0) chunkSize else 4096, 64 * 1024)))
        val read = file.inputStream().use { it.read(head) }
        if (read < 4 || head[0] != 'P'.code.toByte() || head[1] != 'K'.code.toByte()) {
            return "not an APK"
        }
        val newCode = updater.getApkVersionCode(file)
        if (newCode != null) {
            val info = updater.context.packageManager.getPackageInfo(updater.context.packageName, 0)
            val installed = if (Build.VERSION.SDK_INT >= 28) info.longVersionCode.toInt() else @Suppress("DEPRECATION") info.versionCode
            if (newCode <= installed) return "not newer than the installed version"
        }
        if (!updater.signaturesMatch(file)) return "signature mismatch"
        return null
    }
}

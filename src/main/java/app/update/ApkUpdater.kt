package app.update

import D0.q_2
import K4.g_2
import M4.G_2
import M4.y_2
import P4.E
import P4.K_2
import W4.u_2
import Z2.u0_2
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.content.FileProvider
import app.api.RemoteConfig
import app.connect.RemoteConfigStore
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Self-update: downloads an APK and opens the system package installer
 * for it via a content:// URI.
 *
 * Privileges used: INTERNET (download), REQUEST_INSTALL_PACKAGES (open
 * the system installer UI).
 */
class ApkUpdater(
    @JvmField val context: Context,
    client: u_2,
    private val remoteConfigStore: RemoteConfigStore,
) {
    @JvmField val stateFlow = K_2.c<UpdateState>(UpdateState.Disconnected)
    val state = E(stateFlow)

    private val httpClient = client.a().apply {
        a(0, TimeUnit.MILLISECONDS)
        d(DOWNLOAD_TIMEOUT_SEC, TimeUnit.SECONDS)
        z = Y4.b_2.b(DOWNLOAD_TIMEOUT_SEC, TimeUnit.SECONDS)
    }.let { u_2(it) }

    var pendingUrl: String? = null
    var pendingChunkSize: Int = 0
    var pendingLimit: Int = 0

    /**
     * Uses the APK found by the release lookup if there is one, otherwise
     * downloads a fresh copy, checks it and launches the system installer.
     */
    suspend fun checkAndUpdate(
        url: String?,
        chunkSize: Int,
        limit: Int,
    ) {
        if (stateFlow.value is UpdateState.Downloading) return
        if (stateFlow.value is UpdateState.Ready) return

        pendingUrl = url
        pendingChunkSize = chunkSize
        pendingLimit = limit

        // Without install permission, send the user to the settings screen
        // before downloading anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !context.packageManager.canRequestPackageInstalls()
        ) {
            openInstallSourcesSettings()
            return
        }

        val remote = remoteConfigStore.config.value as RemoteConfig
        val effectiveChunk = chunkSize.takeIf { it > 0 } ?: remote.apkProbeChunkSize
        val effectiveLimit = limit.takeIf { it > 0 } ?: remote.apkProbeLimit

        val resolved = y_2.B(G_2.b) {
            ResolveRelease(this@ApkUpdater, effectiveChunk, effectiveLimit)()
        }
        if (resolved != null) {
            stateFlow.j(null, UpdateState.Ready)
            launchInstaller(resolved)
            return
        }

        // Download.
        val apkUrl = url?.takeIf { !g_2.f0(it) } ?: DEFAULT_URL
        stateFlow.j(null, UpdateState.Downloading(0))
        val downloaded = try {
            y_2.B(G_2.b) { downloadApk(apkUrl) }
        } catch (e: Exception) {
            Log.w(TAG, "download failed: " + e.message)
            stateFlow.j(null, UpdateState.Failed(e.message ?: "download error"))
            return
        }

        // Check the downloaded APK; a non-null result is the error message.
        val probeError = y_2.B(G_2.b) {
            ProbeStage(this@ApkUpdater, downloaded, effectiveChunk)()
        }
        if (probeError != null) {
            stateFlow.j(null, UpdateState.Failed(probeError))
            return
        }

        stateFlow.j(null, UpdateState.Ready)
        launchInstaller(downloaded)
    }

    fun launchInstaller(file: File) {
        // Same gate as checkAndUpdate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !context.packageManager.canRequestPackageInstalls()
        ) {
            openInstallSourcesSettings()
            return
        }
        // Open the APK via a FileProvider content:// URI so the package
        // installer can read it across process boundaries.
        // FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context.
        val uri = FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file,
        )
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        runCatching { context.startActivity(intent) }.onFailure {
            Log.w(TAG, "installer launch failed: ${it.message}")
            stateFlow.j(null, UpdateState.Failed(it.message ?: "installer error"))
        }
    }

    /**
     * Open a URL in the user's default browser.
     */
    fun openUrl(url: String) {
        runCatching {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    /**
     * Open the system "install unknown apps" settings page for this app,
     * so the user can grant REQUEST_INSTALL_PACKAGES.
     */
    fun openInstallSourcesSettings() {
        val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
            data = android.net.Uri.parse("package:${context.packageName}")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        stateFlow.j(
            null,
            runCatching { context.startActivity(intent) }
                .fold({ UpdateState.Connecting }) { UpdateState.Failed("install settings unavailable") },
        )
    }

    private fun downloadApk(url: String): File {
        val dir = File(context.cacheDir, "updates").apply { mkdirs() }
        // Clear stale downloads so a half-finished prior file can never
        // shadow a fresh one.
        dir.listFiles()?.forEach { it.delete() }
        val target = File(dir, "app-update.apk")

        val request = q_2()
            .s(url)
            .e()
        httpClient.b(request).e().use { response ->
            if (response.k !in 200..299) {
                throw IOException("HTTP ${response.k}")
            }
            val body = response.n ?: throw IOException("empty body")
            val total = body.a()
            body.d().H().use { input ->
                target.outputStream().use { output ->
                    val buf = ByteArray(DOWNLOAD_BUFFER_BYTES)
                    var written = 0L
                    var lastReportedPercent = -1
                    while (true) {
                        val n = input.read(buf)
                        if (n == -1) break
                        output.write(buf, 0, n)
                        written += n
                        if (total > 0) {
                            val percent =
                                u0_2.A(
                                    (written * 100 / total)
                                        .toInt(),
                                    0,
                                    100,
                                )
                            if (percent != lastReportedPercent) {
                                lastReportedPercent = percent
                                stateFlow.j(null, UpdateState.Downloading(percent))
                            }
                        }
                    }
                    if (total > 0 && written != total) {
                        target.delete()
                        throw IOException("incomplete download: $written/$total")
                    }
                }
            }
        }
        return target
    }

    fun getApkVersionCode(file: File): Int? = try {
        val pm = context.packageManager
        pm.getPackageArchiveInfo(file.absolutePath, 0)?.let { info ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode.toInt()
            } else {
                info.versionCode
            }
        }
    } catch (e: Exception) {
        Log.w(TAG, "apk versionCode unreadable: ${e.message}")
        null
    }

    /**
     * Check whether the downloaded APK was signed with the same certificate
     * as the installed app. If either side has no readable signatures, or
     * the check itself fails, the decision is left to the system installer
     * (returns true).
     */
    fun signaturesMatch(file: File): Boolean = try {
        val pm = context.packageManager
        val newSigs = getArchiveSignatures(pm, file.absolutePath)
        val installedSigs = getInstalledSignatures(pm)
        if (newSigs.isEmpty() || installedSigs.isEmpty()) {
            Log.w(
                TAG,
                "signature check inconclusive (apk=${newSigs.size}, installed=${installedSigs.size}); deferring to OS installer",
            )
            true
        } else {
            newSigs.any { newS -> installedSigs.any { installedS -> newS.contentEquals(installedS) } }
        }
    } catch (e: Exception) {
        // FAIL-OPEN: the system PackageInstaller still does its own check
        // at install time.
        Log.w(TAG, "signature check error: ${e.message}; deferring to OS installer")
        true
    }

    /**
     * Best-effort signature read. Tries the API 28+ signing info first,
     * then falls back to the legacy `signatures` field. An empty result
     * makes [signaturesMatch] defer to the system PackageInstaller.
     */
    private fun getArchiveSignatures(pm: PackageManager, path: String): List<ByteArray> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNING_CERTIFICATES)
                ?.signingInfo
                ?.apkContentsSigners
                ?.takeIf { it.isNotEmpty() }
                ?.let { return it.map { sig -> sig.toByteArray() } }
        }
        val pkg = pm.getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES)
        return pkg?.signatures?.map { it.toByteArray() } ?: emptyList()
    }

    private fun getInstalledSignatures(pm: PackageManager): List<ByteArray> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                .signingInfo
                ?.apkContentsSigners
                ?.takeIf { it.isNotEmpty() }
                ?.let { return it.map { s -> s.toByteArray() } }
        }
        return pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            .signatures
            ?.map { it.toByteArray() }
            ?: emptyList()
    }

    companion object {
        private const val TAG = "ApkUpdater"
        // A setting (System property) with the built-in address as default, so runs and tests can
        // point it at a local server.
        private val DEFAULT_URL = System.getProperty("drarirel.update.url", "https://updates.example/download/app.apk")
        private const val DOWNLOAD_TIMEOUT_SEC = 30L
        private const val DOWNLOAD_BUFFER_BYTES = 64 * 1024
    }
}

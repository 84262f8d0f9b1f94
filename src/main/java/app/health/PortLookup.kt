package app.health

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.net.VpnService
import android.service.quicksettings.TileService
import android.util.Log
import app.bypass.BypassResolver
import app.di.AppComponentImpl
import com.drarirel.app.DrariRelApp
import com.drarirel.app.vpn.DrariRelService
import com.drarirel.app.vpn.DrariRelTileService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.Inet4Address
import java.net.InetAddress

/** Small VPN helpers used across the app: local SOCKS ports, VPN permission, bypass routes, stop and cache. */
object PortLookup {
    /** Waits before the home screen's automatic retries after a failure (the RetryDelays seconds, in ms). */
    @JvmField
    val delaysMs: LongArray = longArrayOf(30_000L, 60_000L, 120_000L)

    /** The local SOCKS port of the protocols that run through a proxy core; null for the WireGuard family and Aminyx. */
    @JvmStatic
    fun socksPortFor(protocol: VpnProtocol?): Int? = when (protocol) {
        VpnProtocol.VLESS -> 10808
        VpnProtocol.Hysteria2 -> 10809
        VpnProtocol.TUIC -> 10810
        else -> null
    }

    /** True when the user has granted the VPN permission. */
    @JvmStatic
    fun isPrepared(context: Context): Boolean = VpnService.prepare(context) == null

    @JvmStatic
    fun isActive(context: Context): Boolean = isPrepared(context)

    /** The user's stop, from the tile or a notification. */
    @JvmStatic
    fun requestDisconnect(context: Context) {
        val manager = DrariRelService.connectionManager
        if (manager != null) {
            manager.stopByUser()
        } else {
            DrariRelService.setState(ConnectionState.Disconnected)
        }
        refresh(context)
    }

    /** Asks the system to refresh the Quick Settings tile. */
    @JvmStatic
    fun refresh(context: Context) {
        try {
            TileService.requestListeningState(context, ComponentName(context, DrariRelTileService::class.java))
        } catch (e: Exception) {
            Log.w("PortLookup", "Tile refresh failed: ${e.message}")
        }
    }

    /** The service is under maintenance: the tunnel is stopped. */
    @JvmStatic
    fun onMaintenance(context: Context) {
        if (DrariRelService.connectionState.value != ConnectionState.Disconnected) {
            requestDisconnect(context)
        }
    }

    /** Drops the cached configs, profiles, statistics and saved connection of the account. */
    @JvmStatic
    fun clearCache(context: Context) {
        File(context.filesDir, "configs").deleteRecursively()
        File(context.filesDir, "servers_v3.json").delete()
        for (name in listOf("somon_smart_connect", "somon_vpn_state", "somon_servers")) {
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().apply()
        }
    }

    /** Resolves a host name to an address off the main thread; null when it does not resolve. */
    @JvmStatic
    suspend fun lookup(host: String?): String? {
        if (host.isNullOrBlank()) return null
        return withContext(Dispatchers.IO) { DrariRelService.resolveServerHost(host) }
    }

    /**
     * Keeps the bypass domains out of the tunnel: the full-tunnel AllowedIPs route (0.0.0.0/0) is
     * replaced by the IPv4 space without the domains' addresses.
     */
    @JvmStatic
    fun withBypassDomains(config: String, domains: List<String>): String {
        val excluded = domains.flatMap { resolveIpv4(it) }.distinct().sorted()
        if (excluded.isEmpty()) return config
        val routes = mutableListOf<String>()
        complement(0L, 0, excluded, routes)
        return config.lines().joinToString("\n") { line ->
            val values = allowedIps(line)
            if (values != null && "0.0.0.0/0" in values) {
                "AllowedIPs = " + (routes + values.filter { it != "0.0.0.0/0" }).joinToString(", ")
            } else {
                line
            }
        }
    }

    /**
     * The [packages] that are installed: the apps a tunnel can leave out (VpnService.Builder, and the
     * AmneziaWG backend with it, refuses a package that is not installed).
     */
    @JvmStatic
    fun installedApps(context: Context, packages: List<String>): List<String> = packages.filter {
        try {
            context.packageManager.getApplicationInfo(it, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** The installed apps of the stored bypass list, which go around the tunnel. */
    @JvmStatic
    fun bypassApps(context: Context): List<String> {
        val component = (context.applicationContext as DrariRelApp).generatedComponent() as AppComponentImpl
        return installedApps(context, (component.securityProvider.get() as BypassResolver).resolve().apps)
    }

    /** Names [apps] as the config's ExcludedApplications, in its [Interface] section. */
    @JvmStatic
    fun withExcludedApplications(config: String, apps: List<String>): String =
        config.lines().joinToString("\n") { line ->
            if (line.trim().equals("[Interface]", ignoreCase = true)) "$line\nExcludedApplications = ${apps.joinToString(", ")}" else line
        }

    /** The routes of a config line "AllowedIPs = a, b", or null for any other line. */
    @JvmStatic
    fun allowedIps(line: String): List<String>? =
        if (line.substringBefore('=').trim().equals("AllowedIPs", ignoreCase = true)) {
            line.substringAfter('=', "").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        } else {
            null
        }

    private fun resolveIpv4(domain: String): List<Long> = try {
        InetAddress.getAllByName(domain.trim()).filterIsInstance<Inet4Address>().map { address ->
            address.address.fold(0L) { acc, b -> (acc shl 8) or (b.toLong() and 0xff) }
        }
    } catch (e: Exception) {
        Log.w("PortLookup", "Bypass domain $domain did not resolve: ${e.message}")
        emptyList()
    }

    // Emits the blocks of prefix/length that hold none of the excluded addresses.
    private fun complement(prefix: Long, length: Int, excluded: List<Long>, out: MutableList<String>) {
        val size = 1L shl (32 - length)
        if (excluded.none { it >= prefix && it < prefix + size }) {
            out += "${prefix shr 24 and 0xff}.${prefix shr 16 and 0xff}.${prefix shr 8 and 0xff}.${prefix and 0xff}/$length"
            return
        }
        if (length == 32) return
        complement(prefix, length + 1, excluded, out)
        complement(prefix + size / 2, length + 1, excluded, out)
    }
}

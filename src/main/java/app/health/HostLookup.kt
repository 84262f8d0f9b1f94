package app.health

import java.net.Inet4Address
import java.net.InetAddress

/** Resolves a server host name to an address, preferring IPv4; null when it cannot be resolved. */
object HostLookup {
    @JvmStatic
    fun lookup(host: String): String? = try {
        val addresses = InetAddress.getAllByName(host)
        (addresses.firstOrNull { it is Inet4Address } ?: addresses.firstOrNull())?.hostAddress
    } catch (e: Exception) {
        null
    }
}

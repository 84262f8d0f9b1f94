package app.health

/** Where the health monitor reads the tunnel's traffic figures; null when no tunnel is up. */
fun interface TrafficSnapshotSource {
    fun snapshot(): TunnelStatsSnapshot?
}

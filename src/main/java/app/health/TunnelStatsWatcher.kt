package app.health

import kotlinx.coroutines.flow.StateFlow

/**
 * What StatusSupplier reads from a running tunnel: its two state flags (kinds 0 and 1) and its
 * current traffic statistics (any other kind).
 */
class TunnelStatsWatcher(
    @JvmField val state: State,
    @JvmField val statsReader: StatsReader,
) {
    /** One observed flag of the tunnel. */
    class Flag(@JvmField val flow: StateFlow<Boolean>)

    class State(@JvmField val primaryFlag: Flag, @JvmField val secondaryFlag: Flag)

    fun interface StatsReader {
        fun readActiveTunnelStats(): TunnelStatsSnapshot?
    }
}

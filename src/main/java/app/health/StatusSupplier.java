/*
 * Function0 that returns one of two watcher flags or a fresh reading of active tunnel stats,
 * chosen by a fixed kind.
 */
package app.health;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.StateFlow;

public final class StatusSupplier implements Function0 {
	public final int kind;
	public final TunnelStatsWatcher watcher;

	public StatusSupplier(final TunnelStatsWatcher watcher, final int kind) {
		this.kind = kind;
		this.watcher = watcher;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				// getValue reads the StateFlow's current value without suspending.
				return ((StateFlow) this.watcher.state.primaryFlag.flow).getValue();
			case 1:
				return ((StateFlow) this.watcher.state.secondaryFlag.flow).getValue();
			// Any kind other than 0 or 1 reads tunnel stats instead of a flag.
			default:
				return this.watcher.statsReader.readActiveTunnelStats();
		}
	}
}

package app.health;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value type holding rx and tx counters along with a handshake flag and a summary. All four fields
 * take part in equality.
 */
public final class TunnelStatsSnapshot {

	public final long rx;

	public final long tx;

	public final boolean hasRecentHandshake;

	public final String summary;

	public TunnelStatsSnapshot(final long rx, final long tx, final boolean hasRecentHandshake, final String summary) {
		this.rx = rx;
		this.tx = tx;
		this.hasRecentHandshake = hasRecentHandshake;
		this.summary = summary;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TunnelStatsSnapshot))
			return false;
		TunnelStatsSnapshot snapshot = (TunnelStatsSnapshot) o;
		long rx = snapshot.rx;
		if (this.rx != rx)
			return false;
		if (this.tx != snapshot.tx)
			return false;
		if (this.hasRecentHandshake != snapshot.hasRecentHandshake)
			return false;
		if (!Intrinsics.areEqual(this.summary, snapshot.summary))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// The hash combines rx, tx, the flag and summary in that order, each step being result *
		// 31 plus the next hash. summary must be non-null.
		int result = Long.hashCode(this.rx);
		result = result * 31 + Long.hashCode(this.tx);
		result = result * 31 + Boolean.hashCode(this.hasRecentHandshake);
		result = result * 31 + this.summary.hashCode();
		return result;
	}

	public String toString() {
		return "TunnelStatsSnapshot(rx=" + this.rx + ", tx=" + this.tx + ", hasRecentHandshake=" + this.hasRecentHandshake
				+ ", summary=" + this.summary + ")";
	}
}

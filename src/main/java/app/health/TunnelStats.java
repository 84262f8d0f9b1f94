/*
 * Immutable pair of a summary string and a recent-handshake flag, with value-based equals,
 * hashCode and toString.
 */
package app.health;

import kotlin.jvm.internal.Intrinsics;

public final class TunnelStats {

	public final boolean hasRecentHandshake;

	public final String summary;

	/**
	 * The constructor takes summary first, which is the reverse of the field order.
	 */
	public TunnelStats(final String summary, final boolean hasRecentHandshake) {
		this.summary = summary;
		this.hasRecentHandshake = hasRecentHandshake;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TunnelStats))
			return false;
		TunnelStats tunnelStats = (TunnelStats) o;
		String summary = tunnelStats.summary;
		if (!Intrinsics.areEqual(this.summary, summary))
			return false;
		if (this.hasRecentHandshake != tunnelStats.hasRecentHandshake)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// summary is hashed without a null check, so it is expected non-null.
		int result = this.summary.hashCode();
		result = result * 31 + Boolean.hashCode(this.hasRecentHandshake);
		return result;
	}

	public String toString() {
		return "TunnelStats(summary=" + this.summary + ", hasRecentHandshake=" + this.hasRecentHandshake + ")";
	}
}

/*
 * Immutable record of one smart-connect choice. It holds the network type, an optional operator,
 * the top candidates, whether a probe was used, an optional winner and an optional connect time in
 * milliseconds. equals compares all six fields with null-tolerant checks, and hashCode combines
 * them in the same order, so equal decisions hash alike.
 */
package app.health;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SmartConnectDecision {

	public final String networkType;

	public final String operator;

	/**
	 * This is a raw List whose equality and hash come from the list itself. Under the List
	 * contract, element order matters.
	 */
	public final List topCandidates;

	public final boolean probeUsed;

	public final String winner;

	/**
	 * Boxed so it can be null. equals compares it with areEqual, and hashCode counts a null value
	 * as 0.
	 */
	public final Integer connectTimeMs;

	public SmartConnectDecision(final String networkType, final String operator, final List topCandidates, final boolean probeUsed,
			final String winner, final Integer connectTimeMs) {
		this.networkType = networkType;
		this.operator = operator;
		this.topCandidates = topCandidates;
		this.probeUsed = probeUsed;
		this.winner = winner;
		this.connectTimeMs = connectTimeMs;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o)
			return true;
		if (!(o instanceof SmartConnectDecision))
			return false;
		SmartConnectDecision decision = (SmartConnectDecision) o;
		String networkType = decision.networkType;
		if (!Intrinsics.areEqual(this.networkType, networkType))
			return false;
		if (!Intrinsics.areEqual(this.operator, decision.operator))
			return false;
		if (!Intrinsics.areEqual(this.topCandidates, decision.topCandidates))
			return false;
		if (this.probeUsed != decision.probeUsed)
			return false;
		if (!Intrinsics.areEqual(this.winner, decision.winner))
			return false;
		if (!Intrinsics.areEqual(this.connectTimeMs, decision.connectTimeMs))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// networkType and topCandidates are hashed without null checks and are expected non-null.
		// operator, winner and connectTimeMs add 0 when null.
		int result = this.networkType.hashCode();
		result = result * 31 + (this.operator == null ? 0 : this.operator.hashCode());
		result = result * 31 + this.topCandidates.hashCode();
		result = result * 31 + Boolean.hashCode(this.probeUsed);
		result = result * 31 + (this.winner == null ? 0 : this.winner.hashCode());
		result = result * 31 + (this.connectTimeMs == null ? 0 : this.connectTimeMs.hashCode());
		return result;
	}

	public String toString() {
		return "SmartConnectDecision(networkType=" + this.networkType + ", operator=" + this.operator + ", topCandidates="
				+ this.topCandidates + ", probeUsed=" + this.probeUsed + ", winner=" + this.winner + ", connectTimeMs="
				+ this.connectTimeMs + ")";
	}
}

/*
 * Immutable value holding a server id and two double scores, with value-based equals, hashCode and
 * toString.
 */
package app.health;

import kotlin.jvm.internal.Intrinsics;

public final class Candidate {

	public final String serverId;

	public final double score;

	public final double stabilityScore;

	public Candidate(final String serverId, final double score, final double stabilityScore) {
		this.serverId = serverId;
		this.score = score;
		this.stabilityScore = stabilityScore;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o)
			return true;
		if (!(o instanceof Candidate))
			return false;
		Candidate candidate = (Candidate) o;
		String serverId = candidate.serverId;
		if (!Intrinsics.areEqual(this.serverId, serverId))
			return false;
		// Double.compare is used instead of ==, so NaN equals NaN and 0.0 differs from -0.0. This
		// matches what Double.hashCode does.
		if (Double.compare(this.score, candidate.score) != 0)
			return false;
		return Double.compare(this.stabilityScore, candidate.stabilityScore) == 0;
	}

	@Override
	public int hashCode() {
		// serverId is hashed directly, so it is expected to be non-null here.
		int result = this.serverId.hashCode();
		result = result * 31 + Double.hashCode(this.score);
		result = result * 31 + Double.hashCode(this.stabilityScore);
		return result;
	}

	public String toString() {
		return "Candidate(serverId=" + this.serverId + ", score=" + this.score + ", stabilityScore=" + this.stabilityScore + ")";
	}
}

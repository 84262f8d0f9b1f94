/*
 * Immutable record of one connection attempt. It holds whether the engine failed to start, two
 * millisecond timings, an optional probe report and an optional error text. equals, hashCode and
 * toString each cover all five fields.
 */
package app.health;

import kotlin.jvm.internal.Intrinsics;

public final class AttemptTrace {

	public final boolean engineStartFailed;

	public final long runnerStartMs;

	public final long healthCheckMs;

	public final ProbeReport probe;

	public final String engineError;

	public AttemptTrace(final boolean engineStartFailed, final long runnerStartMs, final long healthCheckMs, final ProbeReport probe,
			final String engineError) {
		this.engineStartFailed = engineStartFailed;
		this.runnerStartMs = runnerStartMs;
		this.healthCheckMs = healthCheckMs;
		this.probe = probe;
		this.engineError = engineError;
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o)
			return true;
		if (!(o instanceof AttemptTrace))
			return false;
		AttemptTrace trace = (AttemptTrace) o;
		boolean engineStartFailed = trace.engineStartFailed;
		if (this.engineStartFailed != engineStartFailed)
			return false;
		if (this.runnerStartMs != trace.runnerStartMs)
			return false;
		if (this.healthCheckMs != trace.healthCheckMs)
			return false;
		// Intrinsics.areEqual treats two nulls as equal, so two traces with no probe can match.
		// The same holds for engineError.
		if (!Intrinsics.areEqual(this.probe, trace.probe))
			return false;
		if (!Intrinsics.areEqual(this.engineError, trace.engineError))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier hash over the same five fields that equals compares, with a
		// null probe or error adding 0. Equal traces therefore always hash alike.
		int result = Boolean.hashCode(this.engineStartFailed);
		result = result * 31 + Long.hashCode(this.runnerStartMs);
		result = result * 31 + Long.hashCode(this.healthCheckMs);
		result = result * 31 + (this.probe == null ? 0 : this.probe.hashCode());
		result = result * 31 + (this.engineError == null ? 0 : this.engineError.hashCode());
		return result;
	}

	public String toString() {
		return "AttemptTrace(engineStartFailed=" + this.engineStartFailed + ", runnerStartMs=" + this.runnerStartMs
				+ ", healthCheckMs=" + this.healthCheckMs + ", probe=" + this.probe + ", engineError=" + this.engineError + ")";
	}
}

/*
 * Three probe outcomes, with a shared companion instance and an atomic counter that any thread can
 * update.
 */
package app.health;

import java.util.concurrent.atomic.AtomicLong;

public enum SmartProbeResult {
	READY,
	FAILED,
	WAIT;

	public static final ProbeResultCompanion COMPANION = new ProbeResultCompanion();

	// Shared sequence counter, starting at 0.
	public static final AtomicLong aminyxPrewarmSeq = new AtomicLong(0L);
}

package app.health

/** Companion holder of [SmartProbeResult]; it has no members of its own. */
class ProbeResultCompanion

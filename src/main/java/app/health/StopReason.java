package app.health;

/**
 * Constant order fixes each ordinal; add new reasons at the end.
 */
public enum StopReason {
    UserStop,
    SystemRevoke,
    EntitlementLost,
    Reconnect,
    RunnerRotation
}

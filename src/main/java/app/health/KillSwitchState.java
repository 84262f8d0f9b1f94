/*
 * Four kill-switch states: OFF, UNKNOWN, NOT_ENFORCED and ACTIVE.
 */
package app.health;

public enum KillSwitchState {
    OFF,
    UNKNOWN,
    NOT_ENFORCED,
    ACTIVE
}

/*
 * Declares three named health states with no fields or behaviour.
 */
package app.connect;

public enum HealthState {
    HEALTHY,
    DEAD_DATA_PATH,
    LTE_BAD;

    HealthState() {
    }
}

/*
 * Four health levels, declared in the order Unknown, Healthy, Degraded, Dead.
 */
package app.health;

public enum HealthState {
    Unknown,
    Healthy,
    Degraded,
    Dead
}

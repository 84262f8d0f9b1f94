/*
 * Four leak-protection modes: OFF, STRICT, PREFERRED and PICKED.
 */
package app.health;

public enum LeakProtectionMode {
    OFF,
    STRICT,
    PREFERRED,
    PICKED
}

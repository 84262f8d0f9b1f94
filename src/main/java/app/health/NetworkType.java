/*
 * Kinds of network link: Wi-Fi, cellular, other, or none at all.
 */
package app.health;

public enum NetworkType {
    WIFI,
    CELLULAR,
    OTHER,
    NONE
}

/*
 * Phone maker constants; the ordinals run from XIAOMI at 0 to GENERIC at 6.
 */
package app.health;

public enum OemVendor {
    XIAOMI,
    HUAWEI,
    OPPO,
    VIVO,
    SAMSUNG,
    REALME,
    GENERIC
}

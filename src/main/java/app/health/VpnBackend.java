/*
 * The three tunnel backends a connection can use: XRAY, AWG or AMINYX.
 */
package app.health;

public enum VpnBackend {
    XRAY,
    AWG,
    AMINYX
}

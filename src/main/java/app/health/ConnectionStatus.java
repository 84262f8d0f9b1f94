/*
 * The three phases a connection can be in: connected, connecting or disconnected.
 */
package app.health;

public enum ConnectionStatus {
    CONNECTED,
    CONNECTING,
    DISCONNECTED
}

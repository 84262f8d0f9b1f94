package app.health;

/** The tunnel protocols the app runs; ConnectRepository maps the backend's protocol names onto these. */
public enum VpnProtocol {
    WireGuard,
    AmneziaWG,
    VLESS,
    Hysteria2,
    TUIC,
    Aminyx
}

// Stand-in for org.amnezia.awg.backend.GoBackend of amneziawg-android (libwg-go), which Robolectric cannot run:
// it keeps the tunnel's state and reports a handshake per peer with an Endpoint on this machine (renewed every 2
// minutes, as WireGuard rekeys) and the handshake and keepalive traffic that goes with it; a peer elsewhere never
// answers. No packets are sent. As the real backend does, it builds the tunnel's interface on its VpnService's
// builder, without the config's ExcludedApplications.
package org.amnezia.awg.backend;

import android.content.Context;
import android.os.ParcelFileDescriptor;

import org.amnezia.awg.config.Config;

import stubs.cores.SocksCore;

public final class GoBackend {
    /** The VPN service of the real backend, declared in the manifest. */
    public static class VpnService extends android.net.VpnService {
        public Builder getBuilder() {
            return new Builder();
        }
    }

    private static final long REKEY_MS = 120_000L;

    private final Context context;
    private Tunnel currentTunnel;
    private Config currentConfig;
    private long upAtMillis;
    // The backend's VPN service, which Android starts for the real backend; the stand-in holds its own.
    private final VpnService service = new VpnService();
    private ParcelFileDescriptor tun;

    public GoBackend(Context context) {
        this.context = context;
    }

    public synchronized Tunnel.State getState(Tunnel tunnel) {
        return tunnel == currentTunnel ? Tunnel.State.UP : Tunnel.State.DOWN;
    }

    public synchronized Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception {
        Tunnel.State original = getState(tunnel);
        if (state == Tunnel.State.TOGGLE) {
            state = original == Tunnel.State.UP ? Tunnel.State.DOWN : Tunnel.State.UP;
        }
        if (state == Tunnel.State.UP) {
            if (config == null) {
                throw new BackendException(BackendException.Reason.TUNNEL_MISSING_CONFIG);
            }
            if (android.net.VpnService.prepare(context) != null) {
                throw new BackendException(BackendException.Reason.VPN_NOT_AUTHORIZED);
            }
            if (currentTunnel != null && currentTunnel != tunnel) {
                Tunnel previous = currentTunnel;
                currentTunnel = null;
                previous.onStateChange(Tunnel.State.DOWN);
            }
            android.net.VpnService.Builder builder = service.getBuilder();
            String excluded = config.getInterface().get("excludedapplications");
            for (String app : excluded == null ? new String[0] : excluded.split(",")) {
                if (!app.trim().isEmpty()) {
                    builder.addDisallowedApplication(app.trim());
                }
            }
            closeTun();
            // A host without VPN interfaces (Robolectric) gives none; the tunnel's state is kept all the same.
            tun = builder.establish();
            currentTunnel = tunnel;
            currentConfig = config;
            upAtMillis = System.currentTimeMillis();
        } else if (tunnel == currentTunnel) {
            currentTunnel = null;
            currentConfig = null;
            upAtMillis = 0L;
            closeTun();
        }
        if (state != original) {
            tunnel.onStateChange(state);
        }
        return getState(tunnel);
    }

    private void closeTun() throws java.io.IOException {
        if (tun != null) {
            tun.close();
            tun = null;
        }
    }

    public synchronized Statistics getStatistics(Tunnel tunnel) {
        Statistics stats = new Statistics();
        if (tunnel != currentTunnel || currentConfig == null) {
            return stats;
        }
        long elapsed = Math.max(0L, System.currentTimeMillis() - upAtMillis);
        long rekeys = elapsed / REKEY_MS;
        for (Config.Peer peer : currentConfig.getPeers()) {
            String endpoint = peer.getEndpoint();
            // The peer's host: the endpoint before its port, without an IPv6 address's brackets.
            String host = endpoint == null ? null : endpoint.substring(0, Math.max(0, endpoint.lastIndexOf(':'))).replaceAll("^\\[|]$", "");
            if (host == null || !SocksCore.onThisMachine(host)) {
                stats.add(peer.getPublicKey(), 0L, 0L, 0L);
                continue;
            }
            long handshakes = rekeys + 1;
            int keepalive = peer.getPersistentKeepalive();
            long keepalives = keepalive > 0 ? elapsed / (keepalive * 1000L) : 0L;
            // Initiation 148 bytes, response 92 bytes, keepalive 32 bytes each way.
            stats.add(peer.getPublicKey(), handshakes * 92 + keepalives * 32, handshakes * 148 + keepalives * 32,
                    upAtMillis + rekeys * REKEY_MS);
        }
        return stats;
    }
}

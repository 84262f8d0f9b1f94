// Stand-in for the Aminyx tunnel core (AminTunnel), which the sources do not hold and which cannot run here: it
// checks the config, keeps the running state and reports the traffic a tunnel exchanges with its exit when idle
// (a handshake at start and after each network change, a keepalive every 25 s each way). No packets are sent.
package com.drarirel.app.vpn;

import java.io.IOException;

public final class AminTunnel {
    private static final long KEEPALIVE_MS = 25_000L;
    private static final long HANDSHAKE_OUT = 148L;
    private static final long HANDSHAKE_IN = 92L;
    private static final long KEEPALIVE = 32L;

    private final String server;
    private final byte[] serverPublicKey;
    private boolean running;
    private long startedAt;
    private long stoppedAt;
    private long handshakes;

    /** A tunnel to the exit server (host:port) with its public key, carrying the TUN interface tunFd. */
    public AminTunnel(String server, byte[] serverPublicKey, int tunFd) {
        this.server = server;
        this.serverPublicKey = serverPublicKey;
    }

    /** Comes up on the TUN interface; a config without a host:port server or a server key is refused. */
    public synchronized void start() throws IOException {
        int colon = server.lastIndexOf(':');
        if (colon <= 0 || colon == server.length() - 1) {
            throw new IOException("server is not host:port: " + server);
        }
        try {
            Integer.parseInt(server.substring(colon + 1));
        } catch (NumberFormatException e) {
            throw new IOException("bad server port: " + server);
        }
        if (serverPublicKey == null || serverPublicKey.length == 0) {
            throw new IOException("no server public key");
        }
        running = true;
        startedAt = System.currentTimeMillis();
        stoppedAt = 0L;
        handshakes = 1;
    }

    public synchronized void stop() {
        if (running) {
            stoppedAt = System.currentTimeMillis();
        }
        running = false;
    }

    public synchronized boolean isRunning() {
        return running;
    }

    /** The network under the tunnel changed: the tunnel handshakes again. */
    public synchronized void onNetworkChanged() {
        if (running) {
            handshakes++;
        }
    }

    public synchronized long getBytesToExit() {
        return handshakes * HANDSHAKE_OUT + keepalives() * KEEPALIVE;
    }

    public synchronized long getBytesFromExit() {
        return handshakes * HANDSHAKE_IN + keepalives() * KEEPALIVE;
    }

    private long keepalives() {
        if (startedAt == 0L) {
            return 0L;
        }
        return ((running ? System.currentTimeMillis() : stoppedAt) - startedAt) / KEEPALIVE_MS;
    }
}

// Stand-in for the native library libhev-socks5-tunnel (the natives TProxyStartService, TProxyStopService and
// TProxyGetStats of com.drarirel.app.vpn.Tun2SocksEngine), which cannot run here: it keeps the running state, the
// config and TUN descriptor it was started with, and the traffic counters. No packets are read from the TUN
// interface; traffic a test puts through it is counted with carry().
package stubs.cores;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Tun2SocksCore {
    private static boolean running;
    private static String configPath;
    private static int tunFd = -1;
    private static int socksPort = -1;
    private static long downloadBytes;
    private static long uploadBytes;

    private Tun2SocksCore() {
    }

    /** TProxyStartService: the config must name the SOCKS port (socks5: port: N). */
    public static synchronized void start(String config, int fd) {
        try {
            String text = new String(Files.readAllBytes(Paths.get(config)), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("socks5:[\\s\\S]*?port:\\s*'?(\\d+)").matcher(text);
            socksPort = m.find() ? Integer.parseInt(m.group(1)) : -1;
        } catch (IOException e) {
            throw new IllegalStateException("tun2socks: cannot read " + config, e);
        }
        configPath = config;
        tunFd = fd;
        downloadBytes = 0L;
        uploadBytes = 0L;
        running = true;
    }

    /** TProxyStopService. */
    public static synchronized void stop() {
        running = false;
    }

    /** TProxyGetStats, as the app reads it: [0] bytes down the tunnel, [1] bytes up. */
    public static synchronized long[] stats() {
        return new long[]{downloadBytes, uploadBytes};
    }

    /** Counts traffic that went through the TUN interface while running. */
    public static synchronized void carry(long down, long up) {
        if (running) {
            downloadBytes += down;
            uploadBytes += up;
        }
    }

    public static synchronized boolean isRunning() {
        return running;
    }

    public static synchronized int socksPort() {
        return socksPort;
    }

    public static synchronized int tunFd() {
        return tunFd;
    }

    public static synchronized String configPath() {
        return configPath;
    }
}

// Stand-in for the proxy cores xray (run -config F), sing-box (run -c F) and hysteria2 (client --config F), run by
// the launchers of NativeCores: it reads the local SOCKS port from the config file the core is given and serves
// SOCKS5 CONNECT on 127.0.0.1 at that port, connecting straight to the asked address (no tunnel protocol). Having no
// tunnel, it can stand in only for a proxy server on this machine: when the server its config names is elsewhere,
// every request fails, as through a server that does not answer. Each connection is logged on stdout like a core's
// access log. It runs until the process is ended.
package stubs.cores;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SocksCore {
    private SocksCore() {
    }

    public static void main(String[] args) throws IOException {
        String core = args[0];
        String configPath = null;
        for (int i = 1; i < args.length - 1; i++) {
            if (args[i].equals("-config") || args[i].equals("-c") || args[i].equals("--config")) {
                configPath = args[i + 1];
            }
        }
        if (configPath == null) {
            System.out.println(core + ": no config given");
            System.exit(1);
        }
        String config = new String(Files.readAllBytes(Paths.get(configPath)), StandardCharsets.UTF_8);
        int port = socksPort(core, config);
        if (port <= 0) {
            System.out.println(core + ": no SOCKS inbound in " + configPath);
            System.exit(1);
        }
        ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        String serverHost = serverHost(core, config);
        boolean reachable = serverHost == null || onThisMachine(serverHost);
        System.out.println(core + " (stand-in) started, SOCKS inbound 127.0.0.1:" + port + ", server " + serverHost
                + (reachable ? "" : " (not on this machine: no request gets through)"));
        System.out.flush();
        while (true) {
            Socket client = server.accept();
            Thread thread = new Thread(() -> serve(core, client, reachable));
            thread.setDaemon(true);
            thread.start();
        }
    }

    // xray: the first port of its inbounds; sing-box: listen_port; hysteria2: the port of socks5.listen.
    static int socksPort(String core, String config) {
        Matcher m;
        switch (core) {
            case "xray": {
                int inbounds = config.indexOf("\"inbounds\"");
                m = Pattern.compile("\"port\"\\s*:\\s*(\\d+)").matcher(inbounds >= 0 ? config.substring(inbounds) : config);
                break;
            }
            case "sing-box":
                m = Pattern.compile("\"listen_port\"\\s*:\\s*(\\d+)").matcher(config);
                break;
            default:
                m = Pattern.compile("socks5[\\s\\S]*?listen\"?\\s*:\\s*\"?[^\"\\n]*:(\\d+)").matcher(config);
                break;
        }
        return m.find() ? Integer.parseInt(m.group(1)) : -1;
    }

    // The proxy server's host: xray's first outbound address, sing-box's outbound server, hysteria2's server (host:port,
    // in its JSON or YAML config).
    static String serverHost(String core, String config) {
        int outbounds = config.indexOf("\"outbounds\"");
        String part = outbounds >= 0 ? config.substring(outbounds) : config;
        Matcher m;
        switch (core) {
            case "xray":
                m = Pattern.compile("\"address\"\\s*:\\s*\"([^\"]+)\"").matcher(part);
                break;
            case "sing-box":
                m = Pattern.compile("\"server\"\\s*:\\s*\"([^\"]+)\"").matcher(part);
                break;
            default:
                m = Pattern.compile("\"?server\"?\\s*:\\s*\"(.+?):\\d+\"").matcher(config);
                break;
        }
        return m.find() ? m.group(1) : null;
    }

    public static boolean onThisMachine(String host) {
        try {
            InetAddress address = InetAddress.getByName(host);
            return address.isLoopbackAddress() || address.isAnyLocalAddress() || NetworkInterface.getByInetAddress(address) != null;
        } catch (IOException e) {
            return false;
        }
    }

    private static void serve(String core, Socket client, boolean reachable) {
        try (Socket c = client) {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            // Greeting: only "no authentication" is offered.
            if (in.readUnsignedByte() != 5) {
                return;
            }
            in.readFully(new byte[in.readUnsignedByte()]);
            out.write(new byte[]{5, 0});
            // Request: VER CMD RSV ATYP DST.ADDR DST.PORT
            in.readUnsignedByte();
            int cmd = in.readUnsignedByte();
            in.readUnsignedByte();
            int atyp = in.readUnsignedByte();
            String host;
            if (atyp == 1) {
                byte[] a = new byte[4];
                in.readFully(a);
                host = InetAddress.getByAddress(a).getHostAddress();
            } else if (atyp == 4) {
                byte[] a = new byte[16];
                in.readFully(a);
                host = InetAddress.getByAddress(a).getHostAddress();
            } else if (atyp == 3) {
                byte[] a = new byte[in.readUnsignedByte()];
                in.readFully(a);
                host = new String(a, StandardCharsets.US_ASCII);
            } else {
                reply(out, 8);
                return;
            }
            int port = in.readUnsignedShort();
            if (cmd != 1) {
                reply(out, 7);
                return;
            }
            if (!reachable) {
                System.out.println(core + ": tcp:" + host + ":" + port + " failed: server unreachable");
                reply(out, 4);
                return;
            }
            Socket target = new Socket();
            try {
                target.connect(new InetSocketAddress(host, port), 10_000);
            } catch (IOException e) {
                System.out.println(core + ": tcp:" + host + ":" + port + " failed: " + e.getMessage());
                reply(out, 5);
                target.close();
                return;
            }
            System.out.println(core + ": accepted tcp:" + host + ":" + port);
            System.out.flush();
            reply(out, 0);
            try (Socket t = target) {
                Thread up = new Thread(() -> pipe(in, t));
                up.setDaemon(true);
                up.start();
                pipe(t.getInputStream(), out);
            }
        } catch (IOException e) {
            // The client went away.
        }
    }

    private static void reply(OutputStream out, int code) throws IOException {
        out.write(new byte[]{5, (byte) code, 0, 1, 0, 0, 0, 0, 0, 0});
        out.flush();
    }

    private static void pipe(InputStream from, Socket to) {
        try {
            pipe(from, to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
            // Either side closed.
        }
    }

    private static void pipe(InputStream from, OutputStream to) {
        byte[] buffer = new byte[16384];
        try {
            int n;
            while ((n = from.read(buffer)) >= 0) {
                to.write(buffer, 0, n);
                to.flush();
            }
        } catch (IOException e) {
            // Either side closed.
        }
    }
}

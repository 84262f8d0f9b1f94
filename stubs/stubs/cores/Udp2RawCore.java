// Stand-in for udp2raw in client mode (-c -l LOCAL -r REMOTE ...), run by the launcher of NativeCores: it relays
// UDP datagrams between the local listen address and the remote address as plain UDP (no fake TCP, no cipher),
// answering each datagram from the remote to the last local sender. It runs until the process is ended.
package stubs.cores;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

public final class Udp2RawCore {
    private static volatile SocketAddress lastClient;

    private Udp2RawCore() {
    }

    public static void main(String[] args) throws IOException {
        String local = null;
        String remote = null;
        for (int i = 1; i < args.length - 1; i++) {
            if (args[i].equals("-l")) {
                local = args[i + 1];
            } else if (args[i].equals("-r")) {
                remote = args[i + 1];
            }
        }
        if (local == null || remote == null) {
            System.out.println("udp2raw: -l and -r are required");
            System.exit(1);
        }
        DatagramSocket listen = new DatagramSocket(address(local));
        DatagramSocket upstream = new DatagramSocket();
        upstream.connect(address(remote));
        System.out.println("udp2raw (stand-in) client: " + local + " <-> " + remote + " (plain UDP)");
        System.out.flush();
        Thread back = new Thread(() -> {
            byte[] buffer = new byte[65535];
            while (true) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    upstream.receive(packet);
                    SocketAddress client = lastClient;
                    if (client != null) {
                        listen.send(new DatagramPacket(packet.getData(), packet.getLength(), client));
                    }
                } catch (IOException e) {
                    // A refused datagram (nothing listening remotely) is dropped.
                }
            }
        });
        back.setDaemon(true);
        back.start();
        byte[] buffer = new byte[65535];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            listen.receive(packet);
            lastClient = packet.getSocketAddress();
            try {
                upstream.send(new DatagramPacket(packet.getData(), packet.getLength()));
            } catch (IOException e) {
                // Dropped, as a lost datagram.
            }
        }
    }

    private static InetSocketAddress address(String hostPort) {
        int colon = hostPort.lastIndexOf(':');
        String host = hostPort.substring(0, colon).replace("[", "").replace("]", "");
        return new InetSocketAddress(host, Integer.parseInt(hostPort.substring(colon + 1)));
    }
}

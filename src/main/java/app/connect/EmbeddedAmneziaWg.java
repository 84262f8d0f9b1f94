package app.connect;

import java.util.ArrayList;
import java.util.List;

public final class EmbeddedAmneziaWg {
    public final String allowedIps;
    /**
     * equals and hashCode rely on the list's own equality.
     */
    public final List<Integer> mtuOptions;
    /**
     * Raw ArrayList with no element type. Its equality is ArrayList.equals, which depends on
     * element order.
     */
    public final ArrayList dns;
    public final int mtu;
    public final AwgObfuscation obfuscation;
    public final String serverPublicKey;
    public final int port;
    public final int persistentKeepalive;
    public final ArrayList<BootstrapPeer> peerPool;

    /**
     * Lists are stored by reference, not copied, so later changes to the caller's lists show up
     * here and in equals and hashCode.
     */
    public EmbeddedAmneziaWg(int port2, String serverPublicKey2, ArrayList dns2, int mtu2, List mtuOptions2, String allowedIps2, int persistentKeepalive2, AwgObfuscation obfuscation2, ArrayList peerPool2) {
        this.port = port2;
        this.serverPublicKey = serverPublicKey2;
        this.dns = dns2;
        this.mtu = mtu2;
        this.mtuOptions = mtuOptions2;
        this.allowedIps = allowedIps2;
        this.persistentKeepalive = persistentKeepalive2;
        this.obfuscation = obfuscation2;
        this.peerPool = peerPool2;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof EmbeddedAmneziaWg)) {
            return false;
        }
        EmbeddedAmneziaWg embeddedAmneziaWg = (EmbeddedAmneziaWg) other;
        if (this.port != embeddedAmneziaWg.port) {
            return false;
        }
        // Each reference field calls its own equals directly, so none of them may be null when
        // comparing.
        if (!this.serverPublicKey.equals(embeddedAmneziaWg.serverPublicKey)) {
            return false;
        }
        if (!this.dns.equals(embeddedAmneziaWg.dns)) {
            return false;
        }
        if (this.mtu != embeddedAmneziaWg.mtu) {
            return false;
        }
        if (!this.mtuOptions.equals(embeddedAmneziaWg.mtuOptions)) {
            return false;
        }
        if (!this.allowedIps.equals(embeddedAmneziaWg.allowedIps)) {
            return false;
        }
        if (this.persistentKeepalive != embeddedAmneziaWg.persistentKeepalive) {
            return false;
        }
        if (!this.obfuscation.equals(embeddedAmneziaWg.obfuscation)) {
            return false;
        }
        if (!this.peerPool.equals(embeddedAmneziaWg.peerPool)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.peerPool.hashCode() + ((this.obfuscation.hashCode() + m.j_2.b(this.persistentKeepalive, A.k_2.d((this.mtuOptions.hashCode() + m.j_2.b(this.mtu, (this.dns.hashCode() + A.k_2.d(Integer.hashCode(this.port) * 31, this.serverPublicKey, 31)) * 31, 31)) * 31, this.allowedIps, 31), 31)) * 31);
    }

    @Override
    public final String toString() {
        return "EmbeddedAmneziaWg(port=" + this.port + ", serverPublicKey=" + this.serverPublicKey + ", dns=" + this.dns + ", mtu=" + this.mtu + ", mtuOptions=" + this.mtuOptions + ", allowedIps=" + this.allowedIps + ", persistentKeepalive=" + this.persistentKeepalive + ", obfuscation=" + this.obfuscation + ", peerPool=" + this.peerPool + ")";
    }
}

package app.health;

import java.util.Map;

public final class ProtocolConfig {
    public final String serverId;
    public final String serverName;
    public final String configText;
    public final VpnProtocol protocol;
    public final Map extra;

    /**
     * extra is kept by reference; later changes to the caller's map show in equals, hashCode and
     * toString.
     */
    public ProtocolConfig(String serverId, String serverName, String configText, VpnProtocol protocol, Map extra) {
        C4.k_2.e(serverId, "serverId");
        C4.k_2.e(serverName, "serverName");
        C4.k_2.e(configText, "configText");
        C4.k_2.e(protocol, "protocol");
        C4.k_2.e(extra, "extra");
        this.serverId = serverId;
        this.serverName = serverName;
        this.configText = configText;
        this.protocol = protocol;
        this.extra = extra;
    }

    /**
     * Only bit 8 of mask is read, and it keeps the source protocol. configText always comes from
     * the argument; serverId, serverName and extra always come from the source.
     */
    public static ProtocolConfig copy$default(ProtocolConfig protocolConfig, String configText, VpnProtocol vpnProtocol, int mask) {
        if ((mask & 8) != 0) {
            vpnProtocol = protocolConfig.protocol;
        }
        String serverId = protocolConfig.serverId;
        C4.k_2.e(serverId, "serverId");
        String serverName = protocolConfig.serverName;
        C4.k_2.e(serverName, "serverName");
        C4.k_2.e(configText, "configText");
        C4.k_2.e(vpnProtocol, "protocol");
        Map extra = protocolConfig.extra;
        C4.k_2.e(extra, "extra");
        return new ProtocolConfig(serverId, serverName, configText, vpnProtocol, extra);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProtocolConfig)) {
            return false;
        }
        ProtocolConfig protocolConfig = (ProtocolConfig) obj;
        // All five fields take part, so two configs differing only in extra are unequal.
        return C4.k_2.a(this.serverId, protocolConfig.serverId) && C4.k_2.a(this.serverName, protocolConfig.serverName) && C4.k_2.a(this.configText, protocolConfig.configText) && this.protocol == protocolConfig.protocol && C4.k_2.a(this.extra, protocolConfig.extra);
    }

    public final int hashCode() {
        return this.extra.hashCode() + ((this.protocol.hashCode() + A.k_2.d(A.k_2.d(this.serverId.hashCode() * 31, this.serverName, 31), this.configText, 31)) * 31);
    }

    public final String toString() {
        return "ProtocolConfig(serverId=" + this.serverId + ", serverName=" + this.serverName + ", configText=" + this.configText + ", protocol=" + this.protocol + ", extra=" + this.extra + ")";
    }
}

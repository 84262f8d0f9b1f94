/*
 * Static lookup sets of names for proxy protocols, reserved outbound tags, direct protocols,
 * transport networks and routing rule keys, plus a port range object built from 10808, 10810 and
 * 1.
 */
package app.connect;

import Z2.u0_2;

import java.util.Set;

public abstract class ConfigConstants {

    public static final Set<String> proxyProtocols = u0_2.V(new String[]{"vless", "vmess", "trojan", "tuic", "hysteria2"});

    public static final Set<String> reservedOutboundTags = u0_2.V(new String[]{"direct", "block", "dns-out"});

    public static final Set<String> directProtocols = u0_2.V(new String[]{"freedom", "blackhole", "dns", "direct"});

    /**
     * The empty string is a member, so a contains check on "" returns true.
     */
    public static final Set<String> transportNetworks = u0_2.V(new String[]{"tcp", "raw", "grpc", "gun", "xhttp", "splithttp", "ws", ""});

    public static final H4.d_2 localPortRange = new H4.d_2(10808, 10810, 1);

    public static final Set<String> routingRuleKeys = u0_2.V(new String[]{"domain", "ip", "port", "sourcePort", "source", "user", "inboundTag", "protocol", "attrs", "domain_suffix", "domain_keyword", "domain_regex", "geosite", "geoip", "ip_cidr", "source_ip_cidr", "package_name", "process_name", "port_range", "rule_set", "clash_mode"});
}

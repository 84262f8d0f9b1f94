package app.net;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.dnsoverhttps.DnsOverHttps;

/** Resolves API host names over DNS-over-HTTPS, and through the system resolver when that fails. */
public final class DohDns implements Dns {
    private final DnsOverHttps dnsOverHttps;

    public DohDns(DnsOverHttps dnsOverHttps) {
        this.dnsOverHttps = dnsOverHttps;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        try {
            return dnsOverHttps.lookup(hostname);
        } catch (UnknownHostException e) {
            return Dns.SYSTEM.lookup(hostname);
        }
    }
}

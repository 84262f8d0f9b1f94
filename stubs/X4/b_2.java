// Stands for okhttp3.dnsoverhttps.DnsOverHttps.
package X4;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;
import okhttp3.dnsoverhttps.DnsOverHttps;

/** The constructor's flag is taken as includeIPv6 (uncertain); the other settings keep the library builder's defaults. */
public final class b_2 implements Dns {
    public final DnsOverHttps dns;

    public b_2(W4.u_2 client, W4.q_2 url, boolean includeIPv6) {
        this.dns = new DnsOverHttps(client.client, url.url, includeIPv6, false, false, true);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return dns.lookup(hostname);
    }
}

/*
 * Supplies initial values and helper objects, chosen by taskId. Most ids wrap a default through
 * J.d_2.I with J.U_2.m. These defaults are null, false, an empty string, ListFilter.All,
 * ConnectRepository.NONE or "yearly". Id 7 returns Unit, 20 returns null, 21 builds a
 * DNS-over-HTTPS resolver with fixed bootstrap hosts, 22 returns a candidate comparator, and
 * higher ids return a diagnostics log. Any Throwable from a branch is rethrown unchanged.
 */
package app.di;

import app.health.CrashReporter;
import app.settings.ListFilter;

import com.drarirel.app.vpn.SmartConnectEngine;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.collections.ArraysKt;

public final class NetworkTaskSupplier implements B4.a_2 {
    public final int taskId;

    public NetworkTaskSupplier(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public Object c() {
        try {
            switch (this.taskId) {
                // Ids 0, 1 and 4 all wrap null.
                case 0:
                    return J.d_2.I(null, J.U_2.m);
                case 1:
                    return J.d_2.I(null, J.U_2.m);
                case 2:
                    return J.d_2.I(Boolean.FALSE, J.U_2.m);
                case 3:
                    return J.d_2.I(ConnectRepository.NONE, J.U_2.m);
                case 4:
                    return J.d_2.I(null, J.U_2.m);
                case 5:
                    return J.d_2.I(Boolean.FALSE, J.U_2.m);
                case 6:
                    return J.d_2.I(Boolean.FALSE, J.U_2.m);
                case 7:
                    return Unit.INSTANCE;
                case 8:
                    return J.d_2.I(Boolean.FALSE, J.U_2.m);
                case 9:
                    return J.d_2.I(Boolean.FALSE, J.U_2.m);
                case 10:
                    return J.d_2.I(ListFilter.All, J.U_2.m);
                case 11:
                    return J.d_2.I("", J.U_2.m);
                case 12:
                    return J.d_2.I(Boolean.FALSE, J.U_2.m);
                case 13:
                    return J.d_2.I(Boolean.FALSE, J.U_2.m);
                case 14:
                    return J.d_2.I(Boolean.FALSE, J.U_2.m);
                case 15:
                    // Ids 15 and 16 both start at "yearly".
                    return J.d_2.I("yearly", J.U_2.m);
                case 16:
                    return J.d_2.I("yearly", J.U_2.m);
                case 17:
                    return J.d_2.I(Boolean.FALSE, J.U_2.m);
                case 18:
                    return J.d_2.I(Boolean.FALSE, J.U_2.m);
                case 19:
                    return J.d_2.I(Boolean.FALSE, J.U_2.m);
                case 20: {
                    // Only the Lazy reference is read, which does not force it. The supplied value
                    // is null.
                    kotlin.Lazy reporter = CrashReporter.instance;
                    return null;
                }
                case 21: {
                    // DNS-over-HTTPS resolver with fixed bootstrap addresses.
                    W4.t_2 builder = new W4.t_2();
                    TimeUnit unit = TimeUnit.SECONDS;
                    // The bootstrap client gets a 4-second and a 6-second timeout through
                    // builder.b and builder.d.
                    builder.b(4L, unit);
                    builder.d(6L, unit);
                    W4.u_2 bootstrapClient = new W4.u_2(builder);
                    W4.p_2 urlBuilder = new W4.p_2();
                    // The endpoint and bootstrap addresses are the same settings as SwitchingProvider id 6.
                    urlBuilder.d(null, System.getProperty("drarirel.doh.url", "https://8.8.8.8/dns-query"));
                    W4.q_2 url = urlBuilder.b();
                    List bootstrapHosts = ArraysKt.toList(SwitchingProvider.dohBootstrapHosts("8.8.8.8,8.8.4.4,1.1.1.1"));
                    W4.t_2 dnsBuilder = bootstrapClient.a();
                    // BootstrapDns resolves the endpoint's own host from the fixed address list,
                    // so finding the resolver does not itself depend on system DNS.
                    dnsBuilder.c(new okhttp3.dnsoverhttps.BootstrapDns(url.d, bootstrapHosts));
                    W4.u_2 dnsClient = new W4.u_2(dnsBuilder);
                    return new X4.b_2(dnsClient, url, false);
                }
                case 22:
                    return SmartConnectEngine.newEmergencyCandidateComparator();
                default:
                    return SmartConnectEngine.newDiagnosticsLog();
            }
        } catch (Throwable error) {
            // sneakyThrow never returns. The throw keyword only ends the method for Java's flow
            // rules.
            throw sneakyThrow(error);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original exception object propagates without
        // being wrapped.
        throw (T) thrown;
    }
}

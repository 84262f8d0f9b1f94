// Stands for okhttp3.OkHttpClient.Builder (a = callTimeout, b = connectTimeout, c = dns, d = readTimeout; fields below).
package W4;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.internal.connection.RouteDatabase;

/** Fields b, c, f, s, z, B are the builder's connectionPool, interceptors, retryOnConnectionFailure, protocols, writeTimeout
 * and routeDatabase; u_2 writes them back into the real builder when it builds the client. */
public final class t_2 {
    public final OkHttpClient.Builder builder;
    public ConnectionPool b;
    public final List<Interceptor> c;
    public boolean f;
    public List<? extends Protocol> s;
    public int z;
    public RouteDatabase B;

    public t_2() {
        this(new OkHttpClient.Builder());
    }

    public t_2(OkHttpClient.Builder builder) {
        this.builder = builder;
        this.b = builder.getConnectionPool$okhttp();
        this.c = builder.interceptors();
        this.f = builder.getRetryOnConnectionFailure$okhttp();
        this.s = builder.getProtocols$okhttp();
        this.z = builder.getWriteTimeout$okhttp();
        this.B = builder.getRouteDatabase$okhttp();
    }

    public t_2 a(long timeout, TimeUnit unit) {
        builder.callTimeout(timeout, unit);
        return this;
    }

    public t_2 b(long timeout, TimeUnit unit) {
        builder.connectTimeout(timeout, unit);
        return this;
    }

    public t_2 c(Dns dns) {
        builder.dns(dns);
        return this;
    }

    public t_2 d(long timeout, TimeUnit unit) {
        builder.readTimeout(timeout, unit);
        return this;
    }

    OkHttpClient build() {
        builder.setConnectionPool$okhttp(b);
        builder.setRetryOnConnectionFailure$okhttp(f);
        builder.setProtocols$okhttp(s);
        builder.setWriteTimeout$okhttp(z);
        builder.setRouteDatabase$okhttp(B);
        return builder.build();
    }
}

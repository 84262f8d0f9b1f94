// Stands for okhttp3.Request.Builder (s = url, k = header, n = method, f = get, q = post, e = build, field b = url).
package D0;

import okhttp3.Request;
import okhttp3.RequestBody;

public final class q_2 {
    public final Request.Builder builder = new Request.Builder();
    public W4.q_2 b;

    public q_2 s(String url) {
        builder.url(url);
        b = null;
        return this;
    }

    public q_2 k(String name, String value) {
        builder.header(name, value);
        return this;
    }

    public q_2 n(String method, RequestBody body) {
        builder.method(method, body);
        return this;
    }

    public q_2 f() {
        builder.get();
        return this;
    }

    public q_2 q(RequestBody body) {
        builder.post(body);
        return this;
    }

    public Request e() {
        if (b != null) {
            builder.url(b.url);
        }
        return builder.build();
    }
}

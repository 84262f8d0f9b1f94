// Stands for okhttp3.HttpUrl (d = host, f = newBuilder).
package W4;

import okhttp3.HttpUrl;

public final class q_2 {
    public final HttpUrl url;
    public final String d;

    public q_2(HttpUrl url) {
        this.url = url;
        this.d = url.host();
    }

    public p_2 f() {
        return new p_2(url.newBuilder());
    }
}

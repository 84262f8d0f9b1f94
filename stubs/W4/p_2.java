// Stands for okhttp3.HttpUrl.Builder (d = parse, b = build, a = addQueryParameter).
package W4;

import okhttp3.HttpUrl;

public final class p_2 {
    public final HttpUrl.Builder builder;

    public p_2() {
        this(new HttpUrl.Builder());
    }

    public p_2(HttpUrl.Builder builder) {
        this.builder = builder;
    }

    public p_2 d(q_2 base, String input) {
        builder.parse$okhttp(base == null ? null : base.url, input);
        return this;
    }

    public q_2 b() {
        return new q_2(builder.build());
    }

    public p_2 a(String name, String value) {
        builder.addQueryParameter(name, value);
        return this;
    }
}

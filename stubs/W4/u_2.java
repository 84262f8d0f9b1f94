// Stands for okhttp3.OkHttpClient (a = newBuilder, b = newCall); holds the real client.
package W4;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class u_2 {
    public final OkHttpClient client;

    public u_2(t_2 builder) {
        this(builder.build());
    }

    public u_2(OkHttpClient client) {
        this.client = client;
    }

    public t_2 a() {
        return new t_2(client.newBuilder());
    }

    public Call b(Request request) {
        return new Call(client.newCall(request));
    }

    /** Stands for okhttp3.Call (e = execute). */
    public static final class Call {
        public final okhttp3.Call call;

        public Call(okhttp3.Call call) {
            this.call = call;
        }

        public A_2 e() throws IOException {
            return new A_2(call.execute());
        }
    }
}

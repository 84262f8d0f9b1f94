// Stands for okhttp3.Response (k = code, n = body); extends net.http.HttpResponse, so one response object serves both names.
package W4;

import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

public final class A_2 extends net.http.HttpResponse {
    public final int k;
    public final Body n;

    public A_2(Response response) {
        super(response);
        this.k = response.code();
        this.n = body == null ? null : new Body(body);
    }

    /** Stands for okhttp3.ResponseBody (a = contentLength, d = source). */
    public static final class Body {
        public final ResponseBody body;

        public Body(ResponseBody body) {
            this.body = body;
        }

        public long a() {
            return body.contentLength();
        }

        public Source d() {
            return new Source(body.source());
        }
    }

    /** Stands for okio.BufferedSource (H = inputStream). */
    public static final class Source {
        public final BufferedSource source;

        public Source(BufferedSource source) {
            this.source = source;
        }

        public InputStream H() {
            return source.inputStream();
        }
    }
}

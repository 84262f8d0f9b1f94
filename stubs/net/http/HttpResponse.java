// Stands for okhttp3.Response (body = its ResponseBody, null when it has none); W4.A_2 extends it.
package net.http;

import java.io.Closeable;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpResponse implements Closeable {
    public final Response response;
    public final ResponseBody body;

    public HttpResponse(Response response) {
        this.response = response;
        this.body = response.body();
    }

    @Override
    public void close() {
        response.close();
    }
}

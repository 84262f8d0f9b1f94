package app.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/** The API client's interceptor; kind 0 sends each request on as it is. */
public final class RequestInterceptor implements Interceptor {
    public final int kind;

    public RequestInterceptor(int kind) {
        this.kind = kind;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}

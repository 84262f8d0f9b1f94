/*
 * Maps a base URL string to a request object for one of six fixed endpoints, or for any other kind
 * hands the work to Udp2RawWgRunner.rewriteEndpointLine. The constructor fixes kind and token
 * once. Each invoke call then reads the base from its argument, fills a fresh D0.q_2 with the URL
 * and, for kinds 0, 1, 4 and 5, an Authorization header, and returns the result of e().
 */
package app.api;

import kotlin.jvm.functions.Function1;

import C4.Intrinsics;

import com.drarirel.app.vpn.Udp2RawWgRunner;

/**
 * Builds a request for the given base URL using the captured {@link #token};
 * {@link #kind} selects the endpoint.
 */
public final class ApiRequestBuilder implements Function1 {
    public final int kind;
    /**
     * Holds a bearer token for kinds 0, 1, 4 and 5, a URL path for kind 2, a brand value for kind
     * 3, and the first argument of rewriteEndpointLine for any other kind.
     */
    public final String token;

    public ApiRequestBuilder(String token, int kind) {
        this.kind = kind;
        this.token = token;
    }

    @Override
    public Object invoke(Object p0) {
        switch (kind) {
            case 0: { // DELETE /account
                String base = (String) p0;
                Intrinsics.e(base, "base");
                D0.q_2 b = new D0.q_2();
                b.s(base + "/account");
                // concat throws NullPointerException on a null token, whereas the + used in kinds
                // 1 and 4 would produce the text "Bearer null".
                b.k("Authorization", "Bearer ".concat(token));
                b.n("DELETE", Y4.b_2.d);
                return b.e();
            }
            case 1: { // GET /auth/recovery-id
                String base = (String) p0;
                Intrinsics.e(base, "base");
                D0.q_2 b = new D0.q_2();
                b.s(base + "/auth/recovery-id");
                b.k("Authorization", "Bearer " + token);
                b.f();
                return b.e();
            }
            case 2: { // GET base + path held in token
                String base = (String) p0;
                Intrinsics.e(base, "base");
                D0.q_2 b = new D0.q_2();
                // The token is appended with no separator, so a token "/x" yields base + "/x".
                b.s(base + token);
                b.f();
                return b.e();
            }
            case 3: { // GET /banners for the brand held in token
                String base = (String) p0;
                Intrinsics.e(base, "base");
                D0.q_2 b = new D0.q_2();
                // The brand is inserted as given and vc=92 is fixed; token "t" gives base +
                // "/banners?brand=t&vc=92".
                String s = base + "/banners?brand=" + token + "&vc=92";
                b.s(s);
                b.f();
                return b.e();
            }
            case 4: { // GET /servers with the caps query parameter
                String base = (String) p0;
                Intrinsics.e(base, "base");
                D0.q_2 b = new D0.q_2();
                String url = base + "/servers";
                Intrinsics.e(url, "url");
                // The joiner depends on K4.g_2.X(url, '?'): true appends "&caps=aminyx-auto" and
                // false appends "?caps=aminyx-auto". So when X returns false for base "B", the URL
                // is "B/servers?caps=aminyx-auto".
                b.s(url + (K4.g_2.X(url, '?') ? "&" : "?") + "caps=aminyx-auto");
                b.k("Authorization", "Bearer " + token);
                b.f();
                return b.e();
            }
            case 5: { // GET /subscription/status
                String base = (String) p0;
                Intrinsics.e(base, "base");
                D0.q_2 b = new D0.q_2();
                b.s(base + "/subscription/status");
                b.k("Authorization", "Bearer ".concat(token));
                b.f();
                return b.e();
            }
            default:
                // Any kind outside 0 to 5 lands here, and p0 is cast to String without the check
                // that the other branches make.
                return Udp2RawWgRunner.rewriteEndpointLine(token, (String) p0);
        }
    }
}

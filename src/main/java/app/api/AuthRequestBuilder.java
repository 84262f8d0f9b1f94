/*
 * Turns a base URL into one of two requests: a guest sign-in carrying a JSON body, or a bundle
 * request with guestId passed as the server parameter. The constructor used decides which one. The
 * two constructors differ only in argument order: (guestId, client, appSetId) sets kind 1 and
 * (guestId, appSetId, client) sets kind 0, so swapping the last two arguments selects the other
 * request. Both branches take device data from client, and any throwable is rethrown unchanged
 * through sneakyThrow.
 */
package app.api;

import kotlin.jvm.functions.Function1;

import C4.Intrinsics;

import L1.z_2;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Builds one of two requests for the given base URL:
 *
 * <ul>
 *   <li>0: POST {@code /auth/guest} with optional {@code guest_id} and
 *       {@code app_set_id} plus the device block.</li>
 *   <li>1: GET {@code /vpn/bundle?server=<guestId>} authorized with
 *       {@code appSetId} as the bearer token and with device headers.</li>
 * </ul>
 */
public final class AuthRequestBuilder implements Function1 {
    public final int kind;
    /**
     * Optional; for kind 0 it is sent in the body, and for kind 1 it becomes the value paired with
     * "server".
     */
    public final String guestId;
    public final SomonApiClient client;
    /**
     * Optional; for kind 0 it is sent in the body, and for kind 1 it is the bearer token.
     */
    public final String appSetId;

    public AuthRequestBuilder(String guestId, SomonApiClient client, String appSetId) {
        this.kind = 1;
        this.guestId = guestId;
        this.client = client;
        this.appSetId = appSetId;
    }

    public AuthRequestBuilder(String guestId, String appSetId, SomonApiClient client) {
        this.kind = 0;
        this.guestId = guestId;
        this.appSetId = appSetId;
        this.client = client;
    }

    @Override
    public Object invoke(Object p0) {
        try {
            switch (kind) {
                case 0: { // POST /auth/guest
                    String base = (String) p0;
                    Intrinsics.e(base, "base");
                    JSONObject body = new JSONObject();
                    // Null ids are left out rather than sent as JSON null, so a call with both
                    // null posts only the device block.
                    if (guestId != null) body.put("guest_id", guestId);
                    if (appSetId != null) body.put("app_set_id", appSetId);
                    body.put("device", client.deviceInfoJson());
                    String jsonStr = body.toString();
                    Intrinsics.d(jsonStr, "toString(...)");
                    RequestBody payload = z_2.r(jsonStr, SomonApiClient.JSON_MEDIA_TYPE);
                    D0.q_2 b = new D0.q_2();
                    b.s(base + "/auth/guest");
                    b.q(payload);
                    return b.e();
                }
                default: { // GET /vpn/bundle?server=...
                    String base = (String) p0;
                    Intrinsics.e(base, "base");
                    String urlString = base + "/vpn/bundle";
                    Intrinsics.e(urlString, "<this>");
                    W4.p_2 parseBuilder = new W4.p_2();
                    // Unlike ApiRequestBuilder, the URL here goes through W4.p_2 instead of plain
                    // string concatenation, and guestId is passed together with the name "server".
                    parseBuilder.d(null, urlString);
                    W4.p_2 cloned = parseBuilder.b().f();
                    cloned.a("server", guestId);
                    D0.q_2 b = new D0.q_2();
                    b.b = cloned.b();
                    // appSetId is joined with +, so a null appSetId produces the header value
                    // "Bearer null" rather than an exception.
                    b.k("Authorization", "Bearer " + appSetId);
                    // Device headers are added after the Authorization header, on the same
                    // builder, before f() and e() are called.
                    client.addDeviceHeaders(b);
                    b.f();
                    return b.e();
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Rethrows checked exceptions (e.g. JSONException) without declaring them. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

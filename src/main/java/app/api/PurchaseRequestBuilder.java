/*
 * Turns a base URL into a request that carries a one-field JSON body and a bearer Authorization
 * header. Kind 0 sends {"plan": value} to the payment-create path, and every other kind sends
 * {"code": value} to the promo path. Any throwable, such as a JSONException from put, is rethrown
 * unchanged through sneakyThrow.
 */
package app.api;

import kotlin.jvm.functions.Function1;

import C4.Intrinsics;

import L1.z_2;

import okhttp3.RequestBody;

import org.json.JSONObject;

/**
 * Builds an authorized JSON POST request for the given base URL. {@link #value}
 * is the plan for a payment creation ({@code kind} 0) or the promo code
 * otherwise.
 */
public final class PurchaseRequestBuilder implements Function1 {
    public final int kind;
    /**
     * Used as the bearer token in both branches; concat throws NullPointerException when it is
     * null.
     */
    public final String token;
    public final String value;

    public PurchaseRequestBuilder(String token, int kind, String value) {
        this.kind = kind;
        this.token = token;
        this.value = value;
    }

    @Override
    public Object invoke(Object p0) {
        try {
            switch (kind) {
                case 0: { // POST /payments/platega/create
                    String base = (String) p0;
                    Intrinsics.e(base, "base");
                    JSONObject body = new JSONObject();
                    // JSONObject.put with a null value removes the key, so a null plan yields the
                    // body {}.
                    body.put("plan", value);
                    String jsonStr = body.toString();
                    Intrinsics.d(jsonStr, "toString(...)");
                    RequestBody payload = z_2.r(jsonStr, SomonApiClient.JSON_MEDIA_TYPE);
                    D0.q_2 b = new D0.q_2();
                    b.s(base + "/payments/platega/create");
                    b.k("Authorization", "Bearer ".concat(token));
                    b.q(payload);
                    return b.e();
                }
                // Every kind other than 0 lands here, so the constructor's kind works as a two-way
                // switch.
                default: { // POST /promo/apply
                    String base = (String) p0;
                    Intrinsics.e(base, "base");
                    JSONObject body = new JSONObject();
                    // A null promo code likewise leaves the body as {}.
                    body.put("code", value);
                    String jsonStr = body.toString();
                    Intrinsics.d(jsonStr, "toString(...)");
                    RequestBody payload = z_2.r(jsonStr, SomonApiClient.JSON_MEDIA_TYPE);
                    D0.q_2 b = new D0.q_2();
                    b.s(base + "/promo/apply");
                    b.k("Authorization", "Bearer ".concat(token));
                    b.q(payload);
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

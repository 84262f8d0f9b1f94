/*
 * Builds the login-by-id request for a given API base URL: a JSON body with public_id, the
 * client's device info and confirm_switch, addressed to the base plus /auth/login-by-id.
 */
package app.api;

import L1.z_2;

import okhttp3.RequestBody;

import org.json.JSONObject;

public final class LoginByIdRequest implements B4.c_2 {
    public final String publicId;
    public final SomonApiClient client;
    public final boolean confirmSwitch;
    public final String appSetId;

    public LoginByIdRequest(String publicId, SomonApiClient client, boolean confirmSwitch, String appSetId) {
        this.publicId = publicId;
        this.client = client;
        this.confirmSwitch = confirmSwitch;
        this.appSetId = appSetId;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            String base = (String) obj;
            JSONObject body = new JSONObject().put("public_id", this.publicId).put("device", this.client.deviceInfoJson()).put("confirm_switch", this.confirmSwitch);
            String appSetId = this.appSetId;
            // When app_set_id is null it is left out of the body entirely, instead of being sent
            // as a JSON null.
            if (appSetId != null) {
                body.put("app_set_id", appSetId);
            }
            String json = body.toString();
            RequestBody requestBody = z_2.r(json, SomonApiClient.JSON_MEDIA_TYPE);
            D0.q_2 requestBuilder = new D0.q_2();
            // concat joins the strings without a separator, so a base ending in a slash gives a
            // double slash before auth.
            requestBuilder.s(base.concat("/auth/login-by-id"));
            requestBuilder.q(requestBody);
            return requestBuilder.e();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

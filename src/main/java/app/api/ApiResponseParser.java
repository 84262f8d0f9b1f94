/*
 * Converts a response object (A_2) into the typed result for one endpoint, chosen by kind; kind 4
 * alone builds a /bypass request from a base URL instead. Every response branch first runs
 * SomonApiClient.parseJsonBody on the response and then reads fields. Keys read with opt* fall
 * back to defaults, while keys read with getString are mandatory and throw JSONException when
 * absent. Any throwable from a branch leaves through sneakyThrow as the same object, so checked
 * JSON exceptions reach the caller unwrapped.
 */
package app.api;

import kotlin.jvm.functions.Function1;

import C4.Intrinsics;

import W4.A_2;

import Z2.u0_2;

import json.JsonExt;

import app.connect.model.ConfigHints;
import app.connect.model.FetchedConfig;
import app.model.GuestAuth;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns an API response into a result object. {@link #kind} selects which
 * endpoint's body shape is expected.
 */
public final class ApiResponseParser implements Function1 {
    /**
     * Picks the branch in invoke; values 0 to 9 each map to one case, and any other value reaches
     * the payment-check default.
     */
    public final int kind;
    /**
     * Only the kind 4 branch reads this client, to add device headers; every other kind ignores
     * it.
     */
    public final SomonApiClient client;

    public ApiResponseParser(SomonApiClient client, int kind) {
        this.kind = kind;
        this.client = client;
    }

    @Override
    public Object invoke(Object p0) {
        // The whole switch sits in one try so that any exception, checked or not, goes through
        // sneakyThrow with its original type.
        try {
            switch (kind) {
                case 0: { // activation status
                    A_2 resp = (A_2) p0;
                    Intrinsics.e(resp, "resp");
                    // Every response branch converts the response into a JSONObject this way
                    // before reading a single field.
                    JSONObject body = SomonApiClient.parseJsonBody(resp);
                    boolean activated = body.optBoolean("activated", false);
                    String expiresAt = body.optString("expires_at", "");
                    Intrinsics.b(expiresAt);
                    // Strings for which K4.g_2.f0 returns true become null, so VerifyResponse
                    // holds either the server's text or null. The same rule recurs in the config,
                    // subscription and promo branches.
                    String expiresAtOrNull = K4.g_2.f0(expiresAt) ? null : expiresAt;
                    return new VerifyResponse(activated, expiresAtOrNull);
                }
                case 1: { // public id
                    A_2 resp = (A_2) p0;
                    Intrinsics.e(resp, "resp");
                    // getString throws JSONException if public_id is missing, and that exception
                    // reaches the caller through sneakyThrow.
                    return SomonApiClient.parseJsonBody(resp).getString("public_id");
                }
                case 2: { // guest authentication
                    A_2 resp = (A_2) p0;
                    Intrinsics.e(resp, "resp");
                    JSONObject json = SomonApiClient.parseJsonBody(resp);
                    // access_token is the only mandatory key here; token_type defaults to
                    // "Bearer", expires_in to 0 and auto_restored to false.
                    String accessToken = json.getString("access_token");
                    Intrinsics.d(accessToken, "getString(...)");
                    String tokenType = json.optString("token_type", "Bearer");
                    Intrinsics.d(tokenType, "optString(...)");
                    long expiresIn = json.optLong("expires_in", 0L);
                    // guest_id is passed on as read, without the f0 test that other branches
                    // apply, so an absent key reaches GuestAuth as the optString default.
                    String guestId = json.optString("guest_id", "");
                    Intrinsics.d(guestId, "optString(...)");
                    boolean autoRestored = json.optBoolean("auto_restored", false);
                    return new GuestAuth(accessToken, tokenType, expiresIn, guestId, autoRestored);
                }
                case 3: { // protocols of the "entries" array, blank ones skipped
                    A_2 resp = (A_2) p0;
                    Intrinsics.e(resp, "resp");
                    JSONObject json = SomonApiClient.parseJsonBody(resp);
                    // A missing entries key, or one that is not an array, becomes an empty array,
                    // so the loop runs zero times and an empty list is returned.
                    JSONArray entries = json.optJSONArray("entries");
                    if (entries == null) {
                        entries = new JSONArray();
                    }
                    H4.b_2 range = u0_2.X(0, entries.length());
                    List<String> result = new ArrayList<>();
                    Iterator iterator = range.iterator();
                    while (((H4.c_2) iterator).j) {
                        // Elements that are not JSON objects give null here and are skipped; for
                        // example, in [5, {...}] the 5 contributes nothing. Kept protocols stay in
                        // array order, and duplicates are not removed.
                        JSONObject obj = entries.optJSONObject(((H4.c_2) iterator).a());
                        String token = null;
                        if (obj != null) {
                            String protocol = obj.optString("protocol");
                            // A protocol is kept only when f0 returns false for it.
                            if (protocol != null && !K4.g_2.f0(protocol)) {
                                token = protocol;
                            }
                        }
                        if (token != null) {
                            result.add(token);
                        }
                    }
                    return result;
                }
                case 4: { // GET /bypass request with device headers
                    String base = (String) p0;
                    Intrinsics.e(base, "base");
                    D0.q_2 inner = new D0.q_2();
                    inner.s(base + "/bypass");
                    // Here p0 is a base URL string rather than a response. client.addDeviceHeaders
                    // runs on the builder before f() and e() are called.
                    client.addDeviceHeaders(inner);
                    inner.f();
                    return inner.e();
                }
                case 5: { // created payment
                    A_2 resp = (A_2) p0;
                    Intrinsics.e(resp, "resp");
                    JSONObject json = SomonApiClient.parseJsonBody(resp);
                    // Both payment_url and transaction_id are required, so a missing one throws
                    // JSONException rather than yielding a partial PaymentLink.
                    String paymentUrl = json.getString("payment_url");
                    Intrinsics.d(paymentUrl, "getString(...)");
                    String transactionId = json.getString("transaction_id");
                    Intrinsics.d(transactionId, "getString(...)");
                    return new PaymentLink(paymentUrl, transactionId);
                }
                case 6: { // app configuration; blank strings become null
                    A_2 resp = (A_2) p0;
                    Intrinsics.e(resp, "resp");
                    JSONObject json = SomonApiClient.parseJsonBody(resp);
                    // min_version_code defaults to 1 and latest_version_code to 0 when absent or
                    // not numeric. Each optional string below is replaced by null when f0 returns
                    // true for it.
                    int minVersionCode = json.optInt("min_version_code", 1);
                    boolean maintenance = json.optBoolean("maintenance", false);
                    String maintenanceMessage = json.optString("maintenance_message", "");
                    Intrinsics.b(maintenanceMessage);
                    String maintenanceMessageOrNull = K4.g_2.f0(maintenanceMessage) ? null : maintenanceMessage;
                    // kill_protocols and kill_servers are kept as single strings; this parser does
                    // no splitting of their contents.
                    String killProtocols = json.optString("kill_protocols", "");
                    Intrinsics.b(killProtocols);
                    if (K4.g_2.f0(killProtocols)) killProtocols = null;
                    String killServers = json.optString("kill_servers", "");
                    Intrinsics.b(killServers);
                    if (K4.g_2.f0(killServers)) killServers = null;
                    String apkUrl = json.optString("apk_url", "");
                    Intrinsics.b(apkUrl);
                    if (K4.g_2.f0(apkUrl)) apkUrl = null;
                    String latestVersionName = json.optString("latest_version_name", "");
                    Intrinsics.b(latestVersionName);
                    if (K4.g_2.f0(latestVersionName)) latestVersionName = null;
                    int latestVersionCode = json.optInt("latest_version_code", 0);
                    String updateChangelog = json.optString("update_changelog", "");
                    Intrinsics.b(updateChangelog);
                    String updateChangelogOrNull = K4.g_2.f0(updateChangelog) ? null : updateChangelog;
                    String fallbackApiDomains = json.optString("fallback_api_domains", "");
                    Intrinsics.b(fallbackApiDomains);
                    String fallbackApiDomainsOrNull = K4.g_2.f0(fallbackApiDomains) ? null : fallbackApiDomains;
                    Map prices;
                    // prices is read key by key with optString, so a numeric value such as 100 is
                    // stored as "100". Any key whose value f0 flags is left out of the map.
                    JSONObject pricesJson = json.optJSONObject("prices");
                    if (pricesJson != null) {
                        q4.e_2 builder = new q4.e_2();
                        Iterator<String> keys = pricesJson.keys();
                        Intrinsics.d(keys, "keys(...)");
                        while (keys.hasNext()) {
                            String key = keys.next();
                            String value = pricesJson.optString(key, "");
                            Intrinsics.b(value);
                            if (K4.g_2.f0(value)) value = null;
                            if (value != null) {
                                Intrinsics.b(key);
                                builder.put(key, value);
                            }
                        }
                        // When prices is absent or not a JSON object, the static p4.v_2.h value is
                        // used in place of a built map.
                        prices = builder.b();
                    } else {
                        prices = p4.v_2.h;
                    }
                    // The eleven arguments are positional, so their order here must match
                    // RemoteConfig's parameter order.
                    return new RemoteConfig(
                        minVersionCode,
                        maintenance,
                        maintenanceMessageOrNull,
                        killProtocols,
                        killServers,
                        apkUrl,
                        latestVersionName,
                        latestVersionCode,
                        updateChangelogOrNull,
                        fallbackApiDomainsOrNull,
                        prices
                    );
                }
                case 7: { // subscription status
                    A_2 resp = (A_2) p0;
                    Intrinsics.e(resp, "resp");
                    JSONObject json = SomonApiClient.parseJsonBody(resp);
                    // An empty JSON object yields plan "free" and status "active", with both flags
                    // false. expires_at and ip_country pass through the f0 test; plan and status
                    // do not.
                    String plan = json.optString("plan", "free");
                    Intrinsics.d(plan, "optString(...)");
                    String status = json.optString("status", "active");
                    Intrinsics.d(status, "optString(...)");
                    String expiresAt = json.optString("expires_at", "");
                    Intrinsics.b(expiresAt);
                    String expiresAtOrNull = K4.g_2.f0(expiresAt) ? null : expiresAt;
                    boolean trialUsed = json.optBoolean("trial_used", false);
                    boolean billingRouterEnabled = json.optBoolean("billing_router_enabled", false);
                    String ipCountry = json.optString("ip_country", "");
                    Intrinsics.b(ipCountry);
                    String ipCountryOrNull = K4.g_2.f0(ipCountry) ? null : ipCountry;
                    return new SubscriptionStatusResponse(plan, status, expiresAtOrNull, trialUsed, billingRouterEnabled, ipCountryOrNull);
                }
                case 8: { // VPN config with optional hints
                    A_2 resp = (A_2) p0;
                    Intrinsics.e(resp, "resp");
                    JSONObject json = SomonApiClient.parseJsonBody(resp);
                    // protocol falls back to "amneziawg", but config is mandatory, so a body
                    // without it throws JSONException.
                    String protocol = json.optString("protocol", "amneziawg");
                    Intrinsics.d(protocol, "optString(...)");
                    String configText = json.getString("config");
                    Intrinsics.d(configText, "getString(...)");
                    JSONObject hintsJson = json.optJSONObject("config_hints");
                    ConfigHints hints;
                    // Without config_hints, the no-argument ConfigHints constructor is used;
                    // otherwise each hint is read on its own, so a partly filled object still
                    // yields a ConfigHints.
                    if (hintsJson == null) {
                        hints = new ConfigHints();
                    } else {
                        // What a missing key gives for these lists and for the string hints below
                        // is decided by JsonExt.optList and JsonExt.optStringOrNull.
                        List<Integer> mtuOptions = JsonExt.optList(hintsJson, "mtu_options");
                        List<Integer> portOptions = JsonExt.optList(hintsJson, "port_options");
                        String routeOptions = JsonExt.optStringOrNull(hintsJson, "route_options");
                        String udp2rawEndpoint = JsonExt.optStringOrNull(hintsJson, "udp2raw_endpoint");
                        Integer udp2rawPort = null;
                        // The has/isNull pair keeps udp2rawPort null when the key is missing or
                        // JSON null. A present non-numeric value still passes this check, and
                        // optInt then returns 0, e.g. "abc" gives 0.
                        if (hintsJson.has("udp2raw_port") && !hintsJson.isNull("udp2raw_port")) {
                            udp2rawPort = hintsJson.optInt("udp2raw_port");
                        }
                        String udp2rawPassword = JsonExt.optStringOrNull(hintsJson, "udp2raw_password");
                        String udp2rawMode = JsonExt.optStringOrNull(hintsJson, "udp2raw_mode");
                        String realityHost = JsonExt.optStringOrNull(hintsJson, "reality_host");
                        Integer realityPort = null;
                        // reality_port follows the same null and 0 rules as udp2rawPort.
                        if (hintsJson.has("reality_port") && !hintsJson.isNull("reality_port")) {
                            realityPort = hintsJson.optInt("reality_port");
                        }
                        String realitySni = JsonExt.optStringOrNull(hintsJson, "reality_sni");
                        String realityPbk = JsonExt.optStringOrNull(hintsJson, "reality_pbk");
                        String realitySid = JsonExt.optStringOrNull(hintsJson, "reality_sid");
                        String realityFlow = JsonExt.optStringOrNull(hintsJson, "reality_flow");
                        // Thirteen positional arguments; their order must match ConfigHints'
                        // parameter order.
                        hints = new ConfigHints(
                            mtuOptions,
                            portOptions,
                            routeOptions,
                            udp2rawEndpoint,
                            udp2rawPort,
                            udp2rawPassword,
                            udp2rawMode,
                            realityHost,
                            realityPort,
                            realitySni,
                            realityPbk,
                            realitySid,
                            realityFlow
                        );
                    }
                    return new FetchedConfig(protocol, configText, hints);
                }
                case 9: { // promo code result
                    A_2 resp = (A_2) p0;
                    Intrinsics.e(resp, "resp");
                    JSONObject json = SomonApiClient.parseJsonBody(resp);
                    // success defaults to false, and plan, expires_at and error each become null
                    // when f0 flags them. PromoResult takes success as its last argument, although
                    // it is read first.
                    boolean success = json.optBoolean("success", false);
                    String plan = json.optString("plan", "");
                    Intrinsics.b(plan);
                    String planOrNull = K4.g_2.f0(plan) ? null : plan;
                    String expiresAt = json.optString("expires_at", "");
                    Intrinsics.b(expiresAt);
                    String expiresAtOrNull = K4.g_2.f0(expiresAt) ? null : expiresAt;
                    String err = json.optString("error", "");
                    Intrinsics.b(err);
                    String errOrNull = K4.g_2.f0(err) ? null : err;
                    return new PromoResult(planOrNull, expiresAtOrNull, errOrNull, success);
                }
                default: { // payment check result
                    A_2 resp = (A_2) p0;
                    Intrinsics.e(resp, "resp");
                    JSONObject json = SomonApiClient.parseJsonBody(resp);
                    // Any kind above 9 reaches this branch; both flags default to false, so an
                    // empty object reads as neither activated nor pending.
                    boolean activated = json.optBoolean("activated", false);
                    boolean pending = json.optBoolean("pending", false);
                    return new PaymentCheckResult(activated, pending);
                }
            }
        } catch (Throwable t) {
            // The throw statement is never reached, because sneakyThrow always throws the original
            // throwable itself.
            throw sneakyThrow(t);
        }
    }

    /** Rethrows checked exceptions (e.g. JSONException) without declaring them. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast does no runtime check, and the original object is thrown with
        // its own type and stack trace.
        throw (T) thrown;
    }
}

/*
 * Builds the list of emergency connection candidates from a server config bundled with the app as
 * a raw resource. loadEmbeddedConfig reads and parses that JSON once and caches the result;
 * parseServer turns each server object into an EmbeddedServer with its optional Reality, XHTTP and
 * AmneziaWG sections. serversFor walks the servers, ordered by network preference for cellular or
 * Wi-Fi, and expands each server's fallback_order into candidates. For AmneziaWG it uses
 * stableBucket to choose this device's peer from the pool, so each device always starts from the
 * same peer.
 */
package app.connect;

import Z2.u0_2;
import app.health.NetworkType;
import com.drarirel.app.R;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EmergencyConfigLoader {
    /**
     * Set only after a fully successful parse, so a failed load leaves it null and the next call
     * tries again.
     */
    public EmbeddedPayload cachedConfig;
    public final Context context;

    public EmergencyConfigLoader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    /**
     * Any missing required key throws JSONException, which loadEmbeddedConfig catches, so one
     * malformed server discards the whole payload. Required keys are fallback_order, id, name,
     * country and endpoint, plus the required keys inside each protocol section that is present.
     * preferred_networks and mtu_options become an empty list when absent. A missing protocol
     * section becomes null, and serversFor later skips any fallback entry that points at a null
     * section.
     */
    public static EmbeddedServer parseServer(JSONObject jSONObject) throws JSONException {
        JSONArray fallbackArray = jSONObject.getJSONArray("fallback_order");
        H4.b_2 fallbackRange = u0_2.X(0, fallbackArray.length());
        int fallbackSize = p4.o_2.Z(fallbackRange);
        ArrayList fallbackOrder = new ArrayList<>(fallbackSize);
        Iterator fallbackIterator = fallbackRange.iterator();
        while (((H4.c_2) fallbackIterator).j) {
            fallbackOrder.add(fallbackArray.getString(((H4.c_2) fallbackIterator).a()));
        }
        JSONArray networksArray = jSONObject.optJSONArray("preferred_networks");
        EmptyList emptyList = EmptyList.INSTANCE;
        List preferredNetworks;
        if (networksArray != null) {
            H4.b_2 networksRange = u0_2.X(0, networksArray.length());
            int networksSize = p4.o_2.Z(networksRange);
            ArrayList networks = new ArrayList<>(networksSize);
            Iterator networksIterator = networksRange.iterator();
            while (((H4.c_2) networksIterator).j) {
                networks.add(networksArray.getString(((H4.c_2) networksIterator).a()));
            }
            preferredNetworks = networks;
        } else {
            preferredNetworks = emptyList;
        }
        JSONObject realityJson = jSONObject.optJSONObject("xray_reality");
        EmbeddedReality embeddedReality;
        if (realityJson != null) {
            int port = realityJson.getInt("port");
            String uuid = realityJson.getString("uuid");
            Intrinsics.checkNotNullExpressionValue(uuid, "getString(...)");
            String publicKey = realityJson.getString("public_key");
            Intrinsics.checkNotNullExpressionValue(publicKey, "getString(...)");
            String shortId = realityJson.getString("short_id");
            Intrinsics.checkNotNullExpressionValue(shortId, "getString(...)");
            String sni = realityJson.getString("sni");
            Intrinsics.checkNotNullExpressionValue(sni, "getString(...)");
            // The opt* calls supply defaults when a key is absent: a Reality section without flow
            // or fingerprint gets "xtls-rprx-vision" and "chrome".
            String flow = realityJson.optString("flow", "xtls-rprx-vision");
            Intrinsics.checkNotNullExpressionValue(flow, "optString(...)");
            String fingerprint = realityJson.optString("fingerprint", "chrome");
            Intrinsics.checkNotNullExpressionValue(fingerprint, "optString(...)");
            embeddedReality = new EmbeddedReality(port, uuid, publicKey, shortId, sni, flow, fingerprint);
        } else {
            embeddedReality = null;
        }
        JSONObject xhttpJson = jSONObject.optJSONObject("xray_xhttp");
        EmbeddedXhttp embeddedXhttp;
        if (xhttpJson != null) {
            int port = xhttpJson.getInt("port");
            String uuid = xhttpJson.getString("uuid");
            Intrinsics.checkNotNullExpressionValue(uuid, "getString(...)");
            String host = xhttpJson.getString("host");
            Intrinsics.checkNotNullExpressionValue(host, "getString(...)");
            String path = xhttpJson.getString("path");
            Intrinsics.checkNotNullExpressionValue(path, "getString(...)");
            // The SNI falls back to the host. getString("host") is evaluated before optString
            // runs, but host is already required two lines above, so this cannot fail on its own.
            String sni = xhttpJson.optString("sni", xhttpJson.getString("host"));
            Intrinsics.checkNotNullExpressionValue(sni, "optString(...)");
            String fingerprint = xhttpJson.optString("fingerprint", "chrome");
            Intrinsics.checkNotNullExpressionValue(fingerprint, "optString(...)");
            String alpn = xhttpJson.optString("alpn", "h2");
            Intrinsics.checkNotNullExpressionValue(alpn, "optString(...)");
            String mode = xhttpJson.optString("mode", "stream-up");
            Intrinsics.checkNotNullExpressionValue(mode, "optString(...)");
            embeddedXhttp = new EmbeddedXhttp(port, uuid, host, path, sni, fingerprint, alpn, mode);
        } else {
            embeddedXhttp = null;
        }
        JSONObject awgJson = jSONObject.optJSONObject("amneziawg");
        EmbeddedAmneziaWg embeddedAmneziaWg;
        if (awgJson != null) {
            JSONObject obfuscationJson = awgJson.getJSONObject("obfuscation");
            JSONArray peersArray = awgJson.getJSONArray("peer_pool");
            H4.b_2 peersRange = u0_2.X(0, peersArray.length());
            int peersSize = p4.o_2.Z(peersRange);
            ArrayList peerPool = new ArrayList<>(peersSize);
            Iterator peersIterator = peersRange.iterator();
            while (((H4.c_2) peersIterator).j) {
                JSONObject peerJson = peersArray.getJSONObject(((H4.c_2) peersIterator).a());
                int index = peerJson.getInt("index");
                String privateKey = peerJson.getString("private_key");
                Intrinsics.checkNotNullExpressionValue(privateKey, "getString(...)");
                String address = peerJson.getString("address");
                Intrinsics.checkNotNullExpressionValue(address, "getString(...)");
                // The constructor takes the private key before the index, which is not the order
                // the fields are read in.
                peerPool.add(new BootstrapPeer(privateKey, index, address));
            }
            JSONArray dnsArray = awgJson.getJSONArray("dns");
            H4.b_2 dnsRange = u0_2.X(0, dnsArray.length());
            int dnsSize = p4.o_2.Z(dnsRange);
            ArrayList dns = new ArrayList<>(dnsSize);
            Iterator dnsIterator = dnsRange.iterator();
            while (((H4.c_2) dnsIterator).j) {
                dns.add(dnsArray.getString(((H4.c_2) dnsIterator).a()));
            }
            JSONArray mtuArray = awgJson.optJSONArray("mtu_options");
            List mtuOptions;
            if (mtuArray != null) {
                H4.b_2 mtuRange = u0_2.X(0, mtuArray.length());
                int mtuSize = p4.o_2.Z(mtuRange);
                ArrayList mtuList = new ArrayList<>(mtuSize);
                Iterator mtuIterator = mtuRange.iterator();
                while (((H4.c_2) mtuIterator).j) {
                    mtuList.add(Integer.valueOf(mtuArray.getInt(((H4.c_2) mtuIterator).a())));
                }
                mtuOptions = mtuList;
            } else {
                mtuOptions = emptyList;
            }
            int port = awgJson.getInt("port");
            String serverPublicKey = awgJson.getString("server_public_key");
            Intrinsics.checkNotNullExpressionValue(serverPublicKey, "getString(...)");
            // Absent values default to an MTU of 1280, a keepalive of 25 and allowed IPs covering
            // all IPv4 and IPv6 traffic.
            int mtu = awgJson.optInt("mtu", 1280);
            String allowedIps = awgJson.optString("allowed_ips", "0.0.0.0/0, ::/0");
            Intrinsics.checkNotNullExpressionValue(allowedIps, "optString(...)");
            int keepalive = awgJson.optInt("persistent_keepalive", 25);
            int jc = obfuscationJson.getInt("jc");
            int jmin = obfuscationJson.getInt("jmin");
            int jmax = obfuscationJson.getInt("jmax");
            int s1 = obfuscationJson.getInt("s1");
            int s2 = obfuscationJson.getInt("s2");
            int s3 = obfuscationJson.optInt("s3", 0);
            int s4 = obfuscationJson.optInt("s4", 0);
            long header1 = obfuscationJson.getLong("h1");
            long header2 = obfuscationJson.getLong("h2");
            long header3 = obfuscationJson.getLong("h3");
            long header4 = obfuscationJson.getLong("h4");
            AwgObfuscation awgObfuscation = new AwgObfuscation(jc, jmin, jmax, s1, s2, s3, s4, header1, header2, header3, header4);
            embeddedAmneziaWg = new EmbeddedAmneziaWg(port, serverPublicKey, dns, mtu, mtuOptions, allowedIps, keepalive, awgObfuscation, peerPool);
        } else {
            embeddedAmneziaWg = null;
        }
        String id = jSONObject.getString("id");
        Intrinsics.checkNotNullExpressionValue(id, "getString(...)");
        String name = jSONObject.getString("name");
        Intrinsics.checkNotNullExpressionValue(name, "getString(...)");
        String country = jSONObject.getString("country");
        Intrinsics.checkNotNullExpressionValue(country, "getString(...)");
        String endpoint = jSONObject.getString("endpoint");
        Intrinsics.checkNotNullExpressionValue(endpoint, "getString(...)");
        return new EmbeddedServer(id, name, country, endpoint, preferredNetworks, fallbackOrder, embeddedReality, embeddedXhttp, embeddedAmneziaWg);
    }

    // Picks a per-device index in [0, n) from the hashed Android ID
    public final int stableBucket(int n) {
        // The 16-bit value comes from the first two digest bytes, so it lies in 0..65535 before
        // the modulo. For example, bytes 0x12 and 0x34 give 0x1234 = 4660, and with n = 3 that is
        // 4660 % 3 = 1. The same ID always hashes to the same bucket. When the ID lookup returns
        // null, a fixed fallback string is hashed instead, so every such device shares one bucket.
        // n must be positive or the modulo throws; serversFor only calls this for a non-empty
        // pool.
        try {
            String string2 = Settings.Secure.getString(this.context.getContentResolver(), "android_id");
            String buffered = string2 == null ? "default" : string2;
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            byte[] byteArray = buffered.getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(byteArray, "getBytes(...)");
            byte[] byteArray2 = messageDigest.digest(byteArray);
            int high = (byteArray2[0] & 0xff) << 8;
            return (byteArray2[1] & 0xff | high) % n;
        } catch (Throwable throwable) {
            // Rethrows the checked exception from MessageDigest.getInstance without declaring it.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns an empty list when the config cannot be loaded. Candidates are built in two passes:
     * first one immediate candidate for each usable protocol entry of each server, and after all
     * of them the remaining AmneziaWG peers. This way every server's primary option is tried
     * before any alternate peer.
     */
    public final List<EmergencyCandidate> serversFor(NetworkType networkType) {
        Intrinsics.checkNotNullParameter(networkType, "networkType");
        EmbeddedPayload embeddedPayload = this.loadEmbeddedConfig();
        if (embeddedPayload == null) {
            return EmptyList.INSTANCE;
        }
        ArrayList immediate = new ArrayList<>();
        ArrayList deferred = new ArrayList<>();
        NetworkType cellular = NetworkType.CELLULAR;
        List servers = embeddedPayload.servers;
        // Only CELLULAR and WIFI trigger the sort; any other network type keeps the file order.
        // sortedWith is stable, so servers that tie on network preference keep their relative file
        // order.
        for (Iterator iterator = (networkType == cellular || networkType == NetworkType.WIFI
                ? CollectionsKt.sortedWith(servers, new ServerSortComparator(0, networkType)) : servers).iterator(); iterator.hasNext();) {
            EmbeddedServer object3 = (EmbeddedServer) iterator.next();
            for (String object4 : (ArrayList<String>) object3.fallbackOrder) {
                int hashCode = object4.hashCode();
                // Each hash branch is confirmed with equals, so only exact protocol names produce
                // candidates. Unknown names, and names whose section is null, are silently
                // skipped.
                if (hashCode != -1896683725) {
                    if (hashCode != -688029601) {
                        if (hashCode != 1514310595 || !object4.equals("xray_reality") || object3.reality == null) continue;
                        immediate.add(new EmergencyCandidate(object3, object4, null));
                        continue;
                    }
                    if (!object4.equals("amneziawg")) continue;
                    EmbeddedAmneziaWg object5 = object3.amneziaWg;
                    if (object5 == null) continue;
                    ArrayList peerPool = object5.peerPool;
                    if (peerPool.isEmpty()) continue;
                    // The device's own peer is tried first, the rest of the pool afterwards
                    int stableBucket = this.stableBucket(peerPool.size());
                    immediate.add(new EmergencyCandidate(object3, object4, Integer.valueOf(stableBucket)));
                    int n = peerPool.size();
                    for (int i = 1; i < n; ++i) {
                        // Walks the pool forward from the device's own peer and wraps around. With
                        // a pool of 4 and bucket 2, peer 2 goes to immediate and peers 3, 0 and 1
                        // go to deferred, in that order.
                        int n2 = (stableBucket + i) % peerPool.size();
                        deferred.add(new EmergencyCandidate(object3, object4, Integer.valueOf(n2)));
                    }
                    continue;
                }
                if (!object4.equals("xray_xhttp") || object3.xhttp == null) continue;
                immediate.add(new EmergencyCandidate(object3, object4, null));
            }
        }
        // The immediate candidates come first and the deferred ones are appended after them.
        return CollectionsKt.plus(immediate, deferred);
    }

    /**
     * Not synchronized: two threads calling it at the same time may each parse the resource, and
     * the later one overwrites the cache.
     */
    public final EmbeddedPayload loadEmbeddedConfig() {
        EmbeddedPayload cached = this.cachedConfig;
        if (cached != null) {
            return cached;
        }
        EmbeddedPayload payload = null;
        BufferedReader reader;
        Exception error;
        try {
            // A failure while opening the resource is logged and returns null, just like a parse
            // failure.
            InputStream stream = this.context.getResources().openRawResource(R.raw.emergency_servers);
            Intrinsics.checkNotNullExpressionValue(stream, "openRawResource(...)");
            Charset charset = Charsets.UTF_8;
            InputStreamReader streamReader = new InputStreamReader(stream, charset);
            reader = new BufferedReader(streamReader, 8192);
        } catch (Exception e) {
            error = e;
            Log.e("EmergencyConfig", "[EMERGENCY] Failed to parse embedded config", error);
            return payload;
        }
        String text;
        try {
            text = TextStreamsKt.readText(reader);
        } catch (Throwable readError) {
            try {
                // Closes the reader while keeping the read error as the primary exception, then
                // rethrows it. The surrounding catch turns it into the logged null result.
                CloseableKt.closeFinally(reader, readError);
                throw sneakyThrow(readError);
            } catch (Exception e) {
                error = e;
                Log.e("EmergencyConfig", "[EMERGENCY] Failed to parse embedded config", error);
                return payload;
            }
        }
        try {
            // The reader is closed before parsing, so a JSON error later never leaves the stream
            // open.
            CloseableKt.closeFinally(reader, null);
            JSONObject root = new JSONObject(text);
            JSONArray serversArray = root.getJSONArray("servers");
            H4.b_2 range = u0_2.X(0, serversArray.length());
            ArrayList list = new ArrayList<>(p4.o_2.Z(range));
            Iterator iterator = range.iterator();
            while (((H4.c_2) iterator).j) {
                JSONObject serverJson = serversArray.getJSONObject(((H4.c_2) iterator).a());
                Intrinsics.checkNotNullExpressionValue(serverJson, "getJSONObject(...)");
                list.add(parseServer(serverJson));
            }
            // The top-level version key is required, and the payload is cached only at this point,
            // once every server has parsed.
            EmbeddedPayload loaded = this.cachedConfig = new EmbeddedPayload(root.getInt("version"), list);
            Log.i("EmergencyConfig", "[EMERGENCY] Loaded embedded config: " + list.size() + " server(s)");
            return loaded;
        } catch (Exception e) {
            error = e;
        }
        Log.e("EmergencyConfig", "[EMERGENCY] Failed to parse embedded config", error);
        return payload;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

// Replacement for the app's API server, written for this project's tests and runs (not the real backend).
package stubs.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An in-memory API server answering the paths and JSON shapes that app.api.SomonApiClient and its
 * request builders use, under the base URL {@link #baseUrl()} (http://127.0.0.1:PORT/app; a base
 * without the /app prefix is answered too). Servers and plans come from servers.json beside this
 * file. Payments, promo codes, Play purchases and subscriptions exist only when a test's own call
 * creates them.
 */
public final class ReplacementApiServer {
    public static final String PREFIX = "/app";
    static final Set<String> ROUTES = Set.of("/auth/guest", "/auth/login-by-id", "/auth/recovery-id", "/servers", "/vpn/bundle",
            "/vpn/config", "/connection/report", "/config/remote", "/bypass", "/banners", "/subscription/status",
            "/payments/platega/create", "/payments/platega/check", "/promo/apply", "/billing/google/verify", "/account");
    static final long TOKEN_TTL_SECONDS = 30L * 24 * 3600;

    static final class Account {
        final String guestId, publicId;
        String appSetId, plan, lastTx;
        Instant expiresAt;
        Account(String guestId, String publicId) { this.guestId = guestId; this.publicId = publicId; }
    }
    static final class Session {
        final Account account; final String installHash; final long expiresAtMs; boolean revoked;
        Session(Account a, String h, long e) { account = a; installHash = h; expiresAtMs = e; }
    }
    /** Per account, server and protocol: the credentials written into that account's configs. */
    static final class Peer {
        String privateKey, publicKey, address, uuid, password, credential;
    }
    static final class Grant {
        final String productId, plan; final int days; final Set<String> usedBy = new HashSet<>(); String owner;
        Grant(String productId, String plan, int days) { this.productId = productId; this.plan = plan; this.days = days; }
    }
    static final class Payment {
        final String tx, guestId, plan; final int days; boolean paid, applied;
        Payment(String tx, String guestId, String plan, int days) { this.tx = tx; this.guestId = guestId; this.plan = plan; this.days = days; }
    }
    /** Thrown inside a handler to answer with this status and JSON body. */
    static final class Reply extends RuntimeException {
        final int code; final Object body;
        Reply(int code, Object body) { super(null, null, false, false); this.code = code; this.body = body; }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final SecureRandom random = new SecureRandom();
    private final JSONObject data;
    private final String host;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Peer> peers = new HashMap<>();
    private final Map<String, Integer> nextAddress = new HashMap<>();
    private final Map<String, Boolean> online = new HashMap<>();
    private final Map<String, Grant> promos = new HashMap<>();
    private final Map<String, Grant> purchases = new HashMap<>();
    private final Map<String, Payment> payments = new LinkedHashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final List<JSONObject> requests = new ArrayList<>();
    private JSONObject remoteConfig, bypass;
    private JSONArray banners;
    private String ipCountry = "";
    private boolean billingRouterEnabled;

    private ReplacementApiServer(int port, JSONObject data) throws Exception {
        this.data = data;
        host = data.optString("host", "127.0.0.1");
        remoteConfig = data.optJSONObject("remote_config") != null ? data.getJSONObject("remote_config") : new JSONObject();
        bypass = data.optJSONObject("bypass") != null ? data.getJSONObject("bypass") : new JSONObject().put("version", 0).put("packages", new JSONArray());
        banners = data.optJSONArray("banners") != null ? data.getJSONArray("banners") : new JSONArray();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) with the data of servers.json. */
    public static ReplacementApiServer start(int port) {
        try {
            return new ReplacementApiServer(port, loadData());
        } catch (Exception e) {
            throw new IllegalStateException("replacement API server did not start: " + e, e);
        }
    }

    public static void main(String[] args) throws Exception {
        ReplacementApiServer server = start(args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Replacement API server: " + server.baseUrl());
        new CountDownLatch(1).await();
    }

    static JSONObject loadData() throws Exception {
        try (InputStream in = ReplacementApiServer.class.getResourceAsStream("servers.json")) {
            if (in != null) return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        String path = System.getProperty("replacement.api.data", "stubs/stubs/api/servers.json");
        return new JSONObject(Files.readString(Paths.get(path)));
    }

    public int port() { return http.getAddress().getPort(); }

    /** The base URL to give the client, e.g. http://127.0.0.1:8080/app (the client appends "/path"). */
    public String baseUrl() { return "http://127.0.0.1:" + port() + PREFIX; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- Controls for tests -------------------------------------------------------------------

    /** Gives the account (found by token, guest id or public id) a plan until expiresAt; a null plan makes it unpaid. */
    public synchronized void setSubscription(String who, String plan, Instant expiresAt) {
        Account a = find(who);
        a.plan = plan;
        a.expiresAt = plan == null ? null : expiresAt.truncatedTo(ChronoUnit.SECONDS);
    }

    public synchronized void registerPromo(String code, String plan, int days) {
        promos.put(code.trim().toUpperCase(Locale.ROOT), new Grant(null, plan, days));
    }

    public synchronized void registerGooglePurchase(String purchaseToken, String productId, String plan, int days) {
        purchases.put(purchaseToken, new Grant(productId, plan, days));
    }

    /** Marks a Platega transaction paid; false when no such transaction was created. */
    public synchronized boolean markPaid(String tx) {
        Payment p = payments.get(tx);
        if (p != null) p.paid = true;
        return p != null;
    }

    /** The latest Platega transaction id created by the account, or null. */
    public synchronized String lastTransaction(String who) { return find(who).lastTx; }

    /** Revokes a session: its token then answers 401 {"error":"SESSION_REVOKED"}. */
    public synchronized boolean revoke(String token) {
        Session s = sessions.get(token);
        if (s != null) s.revoked = true;
        return s != null;
    }

    public synchronized void setRemoteConfig(JSONObject config) { remoteConfig = config; }

    public synchronized void setBypassList(int version, List<String> packages) throws Exception {
        bypass = new JSONObject().put("version", version).put("packages", new JSONArray(packages));
    }

    /** Adds a banner object (id, kind, title, store_url, image_url, priority, enabled, optional brand). */
    public synchronized void addBanner(JSONObject banner) { banners.put(banner); }

    /** Serves bytes on a plain GET of base + path (e.g. "/download/app.apk"); returns the full URL. */
    public synchronized String serveFile(String path, byte[] bytes) {
        files.put(path.startsWith("/") ? path : "/" + path, bytes.clone());
        return baseUrl() + (path.startsWith("/") ? path : "/" + path);
    }

    public synchronized void setServerOnline(String serverId, boolean isOnline) { online.put(serverId, isOnline); }

    /** Moves a server to another host: the configs given from now on name it. */
    public synchronized void setServerHost(String serverId, String serverHost) throws Exception { server(serverId).put("host", serverHost); }

    public synchronized void setRegion(String country, boolean billingRouter) {
        ipCountry = country == null ? "" : country;
        billingRouterEnabled = billingRouter;
    }


    public synchronized boolean hasAccount(String who) { return lookup(who) != null; }

    public synchronized String publicIdOf(String who) { return find(who).publicId; }

    public synchronized List<JSONObject> reports() { return new ArrayList<>(reports); }

    /** Every request seen: method, path, query, authorization, device headers, body. */
    public synchronized List<JSONObject> requests() { return new ArrayList<>(requests); }

    private Account lookup(String who) {
        Session s = sessions.get(who);
        if (s != null) return s.account;
        if (accounts.containsKey(who)) return accounts.get(who);
        for (Account a : accounts.values()) if (a.publicId.equalsIgnoreCase(who)) return a;
        return null;
    }

    private Account find(String who) {
        Account a = lookup(who);
        if (a == null) throw new IllegalArgumentException("no account for " + who);
        return a;
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        int code;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith(PREFIX + "/")) path = path.substring(PREFIX.length());
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object result;
            synchronized (this) {
                requests.add(new JSONObject().put("method", ex.getRequestMethod()).put("path", path)
                        .put("query", new JSONObject(query))
                        .put("authorization", header(ex, "Authorization"))
                        .put("device_install_hash", header(ex, "X-Device-Install-Hash"))
                        .put("device_platform", header(ex, "X-Device-Platform"))
                        .put("body", body));
                result = route(ex.getRequestMethod(), path, query, body, ex);
            }
            if (result instanceof byte[]) {
                code = 200;
                out = (byte[]) result;
                type = path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
            } else if (result instanceof String) {
                code = 200;
                out = ((String) result).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Reply r = result instanceof Reply ? (Reply) result : new Reply(200, result);
                code = r.code;
                out = r.body.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Reply r) {
            code = r.code;
            out = r.body.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            code = 500;
            out = ("{\"error\":\"INTERNAL\",\"message\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String method, String path, Map<String, String> q, String body, HttpExchange ex) throws Exception {
        String route = method + " " + path;
        switch (route) {
            case "POST /auth/guest": return guest(json(body));
            case "POST /auth/login-by-id": return loginById(json(body));
            case "GET /auth/recovery-id": return new JSONObject().put("public_id", auth(ex).publicId);
            case "GET /servers": auth(ex); return serverList(q.getOrDefault("caps", ""));
            case "GET /vpn/bundle": return bundle(auth(ex), q.get("server"));
            case "GET /vpn/config": return vpnConfig(auth(ex), q.get("server"), q.get("protocol"));
            case "POST /connection/report": return report(auth(ex), json(body));
            case "GET /config/remote": return remoteConfig;
            case "GET /bypass": return bypass;
            case "GET /banners": return bannerList(q.get("brand"), q.get("vc"));
            case "GET /subscription/status": return status(auth(ex));
            case "POST /payments/platega/create": return plategaCreate(auth(ex), json(body));
            case "POST /payments/platega/check": json(body); return plategaCheck(auth(ex));
            case "POST /promo/apply": return promo(auth(ex), json(body));
            case "POST /billing/google/verify": return googleVerify(auth(ex), json(body));
            case "DELETE /account": return deleteAccount(auth(ex));
            default:
        }
        if (method.equals("GET") && files.containsKey(path)) return files.get(path);
        if (method.equals("GET") && path.startsWith("/pay/") && payments.containsKey(path.substring(5))) {
            Payment p = payments.get(path.substring(5));
            return "<html><body>Platega " + p.tx + ": " + (p.paid ? "paid" : "waiting for payment") + "</body></html>";
        }
        if (ROUTES.contains(path)) throw new Reply(405, error("METHOD_NOT_ALLOWED"));
        throw new Reply(404, error("NOT_FOUND"));
    }

    // ---- Accounts and tokens ------------------------------------------------------------------

    private JSONObject guest(JSONObject b) throws Exception {
        JSONObject device = device(b);
        String guestId = b.optString("guest_id", null), appSetId = b.optString("app_set_id", null);
        Account a = guestId == null ? null : accounts.get(guestId);
        boolean restored = false;
        if (a == null && appSetId != null) {
            for (Account x : accounts.values()) if (appSetId.equals(x.appSetId)) a = x;
            restored = a != null;
        }
        if (a == null) {
            a = new Account("g_" + hex(12), code(4) + "-" + code(4) + "-" + code(4));
            accounts.put(a.guestId, a);
        }
        if (appSetId != null) a.appSetId = appSetId;
        return authAnswer(a, issue(a, device)).put("auto_restored", restored);
    }

    private JSONObject loginById(JSONObject b) throws Exception {
        JSONObject device = device(b);
        String publicId = b.optString("public_id", "").trim();
        if (publicId.isEmpty()) throw new Reply(400, error("PUBLIC_ID_REQUIRED"));
        Account a = null;
        for (Account x : accounts.values()) if (x.publicId.equalsIgnoreCase(publicId)) a = x;
        if (a == null) throw new Reply(404, error("ACCOUNT_NOT_FOUND"));
        String install = device.optString("install_id_hash", "");
        List<Session> others = new ArrayList<>();
        for (Session s : sessions.values())
            if (s.account == a && !s.revoked && s.expiresAtMs > System.currentTimeMillis() && !s.installHash.equals(install)) others.add(s);
        if (!others.isEmpty() && !b.optBoolean("confirm_switch", false)) throw new Reply(409, error("CONFIRM_SWITCH_REQUIRED"));
        for (Session s : others) s.revoked = true;
        if (b.optString("app_set_id", null) != null) a.appSetId = b.getString("app_set_id");
        return authAnswer(a, issue(a, device));
    }

    private JSONObject device(JSONObject b) {
        JSONObject d = b.optJSONObject("device");
        if (d == null) throw new Reply(400, error("DEVICE_REQUIRED"));
        return d;
    }

    private String issue(Account a, JSONObject device) {
        String token = "tok_" + hex(24);
        sessions.put(token, new Session(a, device.optString("install_id_hash", ""), System.currentTimeMillis() + TOKEN_TTL_SECONDS * 1000));
        return token;
    }

    private JSONObject authAnswer(Account a, String token) throws Exception {
        return new JSONObject().put("access_token", token).put("token_type", "Bearer").put("expires_in", TOKEN_TTL_SECONDS)
                .put("guest_id", a.guestId).put("public_id", a.publicId);
    }

    private Account auth(HttpExchange ex) {
        String h = header(ex, "Authorization");
        if (h == null || !h.startsWith("Bearer ")) throw new Reply(401, error("UNAUTHORIZED"));
        Session s = sessions.get(h.substring(7).trim());
        if (s == null) throw new Reply(401, error("UNAUTHORIZED"));
        if (s.revoked) throw new Reply(401, error("SESSION_REVOKED"));
        if (s.expiresAtMs <= System.currentTimeMillis()) throw new Reply(401, error("TOKEN_EXPIRED"));
        return s.account;
    }

    private JSONObject deleteAccount(Account a) throws Exception {
        accounts.remove(a.guestId);
        sessions.values().removeIf(s -> s.account == a);
        peers.keySet().removeIf(k -> k.startsWith(a.guestId + "|"));
        payments.values().removeIf(p -> p.guestId.equals(a.guestId));
        return new JSONObject().put("deleted", true);
    }

    // ---- Servers and configs ------------------------------------------------------------------

    private List<JSONObject> servers() throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray arr = data.getJSONArray("servers");
        for (int i = 0; i < arr.length(); i++) list.add(arr.getJSONObject(i));
        return list;
    }

    private boolean isOnline(JSONObject srv) throws Exception {
        return online.getOrDefault(srv.getString("id"), srv.optBoolean("online", true));
    }

    private List<JSONObject> protocols(JSONObject srv) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        JSONArray arr = srv.getJSONArray("protocols");
        for (int i = 0; i < arr.length(); i++) list.add(arr.getJSONObject(i));
        return list;
    }

    private int peersOn(String serverId, String protocol) {
        int n = 0;
        for (String k : peers.keySet()) if (k.contains("|" + serverId + "|") && (protocol == null || k.endsWith("|" + protocol))) n++;
        return n;
    }

    private JSONArray serverList(String caps) throws Exception {
        boolean aminyx = Arrays.asList(caps.split(",")).contains("aminyx-auto");
        JSONArray out = new JSONArray();
        for (JSONObject srv : servers()) {
            String id = srv.getString("id");
            List<String> names = new ArrayList<>();
            JSONObject enabled = new JSONObject();
            for (JSONObject p : protocols(srv)) {
                if (p.getString("name").equals("aminyx") && !aminyx) continue;
                names.add(p.getString("name"));
                enabled.put(p.getString("name"), new JSONObject().put("enabled", true));
            }
            if (names.isEmpty()) continue;
            boolean up = isOnline(srv);
            int capacity = srv.optInt("capacity", 0);
            JSONObject o = new JSONObject().put("id", id).put("name", srv.getString("name")).put("country", srv.getString("country"))
                    .put("city", srv.optString("city", "")).put("protocol", names.get(0)).put("online", up)
                    .put("last_checked_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString())
                    .put("load", capacity > 0 ? Math.min(100, peersOn(id, null) * 100 / capacity) : 0).put("capacity", capacity)
                    .put("badge", srv.optString("badge", "")).put("badge_kind", srv.optString("badge_kind", ""))
                    .put("fallback_order", new JSONArray(names)).put("protocols", enabled);
            if (srv.has("latency_ms")) o.put("latency_ms", srv.getInt("latency_ms"));
            if (!up) o.put("status_reason", srv.optString("status_reason", "offline"));
            if (srv.has("cellular_fallback_order")) {
                JSONArray cell = new JSONArray();
                JSONArray src = srv.getJSONArray("cellular_fallback_order");
                for (int i = 0; i < src.length(); i++) if (names.contains(src.getString(i))) cell.put(src.getString(i));
                o.put("cellular_fallback_order", cell);
            }
            if (names.contains("aminyx")) {
                for (JSONObject p : protocols(srv))
                    if (p.getString("name").equals("aminyx")) o.put("aminyx_capacity_mbit", p.optInt("capacity_mbit", 0));
                o.put("aminyx_clients", peersOn(id, "aminyx")).put("aminyx_load_mbit", 0);
            }
            out.put(o);
        }
        return out;
    }

    private JSONObject server(String id) throws Exception {
        for (JSONObject srv : servers()) if (srv.getString("id").equals(id)) return srv;
        throw new Reply(404, error("SERVER_NOT_FOUND"));
    }

    private JSONObject bundle(Account a, String serverId) throws Exception {
        if (serverId == null || serverId.isBlank()) throw new Reply(400, error("SERVER_REQUIRED"));
        JSONObject srv = server(serverId);
        JSONArray entries = new JSONArray();
        for (JSONObject p : protocols(srv)) entries.put(new JSONObject().put("protocol", p.getString("name")).put("port", p.optInt("port")));
        return new JSONObject().put("server", serverId).put("online", isOnline(srv)).put("entries", entries);
    }

    private static String alias(String p) {
        switch (p.trim().toLowerCase(Locale.ROOT)) {
            case "awg": return "amneziawg";
            case "wg": return "wireguard";
            case "udp2raw": case "wireguard-udp2raw": return "wireguard_udp2raw";
            case "hy2": return "hysteria2";
            default: return p.trim().toLowerCase(Locale.ROOT);
        }
    }

    private JSONObject vpnConfig(Account a, String serverId, String protocol) throws Exception {
        if (!active(a)) throw new Reply(402, error("PAYMENT_REQUIRED"));
        JSONObject srv = null;
        if (serverId != null && !serverId.isBlank()) srv = server(serverId);
        else for (JSONObject s : servers()) if (srv == null && isOnline(s)) srv = s;
        if (srv == null || !isOnline(srv)) throw new Reply(503, error("SERVER_OFFLINE"));
        JSONObject proto = null;
        for (JSONObject p : protocols(srv))
            if (proto == null && (protocol == null || protocol.isBlank() || p.getString("name").equals(alias(protocol)))) proto = p;
        if (proto == null) throw new Reply(404, error("PROTOCOL_NOT_AVAILABLE"));
        return buildConfig(a, srv, proto).put("server_id", srv.getString("id"));
    }

    private Peer peer(Account a, JSONObject srv, JSONObject p) throws Exception {
        String key = a.guestId + "|" + srv.getString("id") + "|" + p.getString("name");
        Peer peer = peers.get(key);
        if (peer != null) return peer;
        peer = new Peer();
        KeyPair kp = KeyPairGenerator.getInstance("X25519").generateKeyPair();
        byte[] priv = kp.getPrivate().getEncoded(), pub = kp.getPublic().getEncoded();
        peer.privateKey = Base64.getEncoder().encodeToString(Arrays.copyOfRange(priv, priv.length - 32, priv.length));
        peer.publicKey = Base64.getEncoder().encodeToString(Arrays.copyOfRange(pub, pub.length - 32, pub.length));
        if (p.has("subnet")) {
            String pool = srv.getString("id") + "|" + p.getString("name");
            int n = nextAddress.getOrDefault(pool, 2);
            nextAddress.put(pool, n + 1);
            peer.address = p.getString("subnet") + n + "/32";
        }
        peer.uuid = UUID.randomUUID().toString();
        peer.password = hex(16);
        byte[] cred = new byte[32];
        random.nextBytes(cred);
        peer.credential = Base64.getEncoder().encodeToString(cred);
        peers.put(key, peer);
        return peer;
    }

    /** Config text in the forms the runners read: WireGuard INI, vless://, hysteria2://, tuic:// and Aminyx JSON. */
    private JSONObject buildConfig(Account a, JSONObject srv, JSONObject p) throws Exception {
        String name = p.getString("name"), h = srv.optString("host", host), port = String.valueOf(p.getInt("port"));
        String label = "#" + enc(srv.getString("name"));
        Peer peer = peer(a, srv, p);
        JSONObject hints = new JSONObject();
        String protocol = name, text;
        switch (name) {
            case "amneziawg": case "wireguard": case "wireguard_udp2raw": {
                protocol = name.equals("amneziawg") ? "amneziawg" : "wireguard";
                StringBuilder sb = new StringBuilder("[Interface]\n")
                        .append("PrivateKey = ").append(peer.privateKey).append('\n')
                        .append("Address = ").append(peer.address).append('\n')
                        .append("DNS = ").append(p.optString("dns", "1.1.1.1")).append('\n')
                        .append("MTU = ").append(p.optInt("mtu", 1280)).append('\n');
                for (String k : new String[]{"jc", "jmin", "jmax", "s1", "s2", "h1", "h2", "h3", "h4"})
                    if (protocol.equals("amneziawg") && p.has(k))
                        sb.append(Character.toUpperCase(k.charAt(0))).append(k.substring(1)).append(" = ").append(p.getLong(k)).append('\n');
                sb.append("\n[Peer]\nPublicKey = ").append(p.getString("public_key")).append('\n')
                        .append("Endpoint = ").append(h).append(':').append(port).append('\n')
                        .append("AllowedIPs = 0.0.0.0/0, ::/0\nPersistentKeepalive = 25\n");
                text = sb.toString();
                if (p.has("mtu_options")) hints.put("mtu_options", p.getJSONArray("mtu_options"));
                if (p.has("port_options")) hints.put("port_options", p.getJSONArray("port_options"));
                if (name.equals("wireguard_udp2raw"))
                    hints.put("udp2raw_endpoint", h).put("udp2raw_port", p.getInt("udp2raw_port"))
                            .put("udp2raw_password", p.getString("udp2raw_password")).put("udp2raw_mode", p.optString("udp2raw_mode", "faketcp"));
                break;
            }
            case "vless": {
                String network = p.optString("network", "tcp");
                StringBuilder qs = new StringBuilder("type=").append(network).append("&sni=").append(enc(p.getString("sni")))
                        .append("&fp=").append(enc(p.optString("fp", "chrome")));
                if (network.equals("xhttp")) {
                    qs.append("&security=tls&host=").append(enc(p.optString("host", p.getString("sni"))))
                            .append("&path=").append(enc(p.optString("path", "/"))).append("&mode=").append(enc(p.optString("mode", "stream-up")))
                            .append("&alpn=").append(enc(p.optString("alpn", "h2")));
                } else {
                    qs.append("&security=reality&pbk=").append(enc(p.getString("pbk"))).append("&sid=").append(enc(p.optString("sid", "")));
                    if (network.equals("grpc")) qs.append("&serviceName=").append(enc(p.optString("service_name", "")));
                    else qs.append("&flow=").append(enc(p.optString("flow", "xtls-rprx-vision")));
                    hints.put("reality_host", h).put("reality_port", p.getInt("port")).put("reality_sni", p.getString("sni"))
                            .put("reality_pbk", p.getString("pbk")).put("reality_sid", p.optString("sid", ""));
                    if (p.has("flow")) hints.put("reality_flow", p.getString("flow"));
                }
                text = "vless://" + peer.uuid + "@" + h + ":" + port + "?" + qs + label;
                break;
            }
            case "hysteria2":
                text = "hysteria2://" + peer.password + "@" + h + ":" + port + "?sni=" + enc(p.optString("sni", h))
                        + (p.optBoolean("insecure", false) ? "&insecure=1" : "") + label;
                break;
            case "tuic":
                text = "tuic://" + peer.uuid + ":" + peer.password + "@" + h + ":" + port + "?sni=" + enc(p.optString("sni", h))
                        + "&alpn=" + enc(p.optString("alpn", "h3")) + "&congestion_control=" + enc(p.optString("congestion_control", "bbr"))
                        + "&udp_relay_mode=" + enc(p.optString("udp_relay_mode", "native")) + label;
                break;
            case "aminyx":
                text = new JSONObject().put("server", h + ":" + port).put("server_public_key", p.getString("server_public_key"))
                        .put("psk", p.getString("psk")).put("credential", peer.credential).put("resolver", p.optString("resolver", "1.1.1.1")).toString();
                break;
            default:
                throw new Reply(404, error("PROTOCOL_NOT_AVAILABLE"));
        }
        return new JSONObject().put("protocol", protocol).put("config", text).put("config_hints", hints);
    }

    private Reply report(Account a, JSONObject b) throws Exception {
        if (!b.has("success")) throw new Reply(400, error("SUCCESS_REQUIRED"));
        reports.add(new JSONObject(b.toString()).put("guest_id", a.guestId).put("received_at", Instant.now().toString()));
        return new Reply(202, new JSONObject().put("accepted", true));
    }

    private JSONObject bannerList(String brand, String vc) throws Exception {
        JSONArray out = new JSONArray();
        int versionCode = vc == null ? 0 : Integer.parseInt(vc.trim());
        for (int i = 0; i < banners.length(); i++) {
            JSONObject b = banners.getJSONObject(i);
            if (!b.optBoolean("enabled", true)) continue;
            if (b.has("brand") && !b.getString("brand").equals(brand)) continue;
            if (versionCode > 0 && (versionCode < b.optInt("min_version_code", 0) || versionCode > b.optInt("max_version_code", Integer.MAX_VALUE))) continue;
            out.put(b);
        }
        return new JSONObject().put("banners", out);
    }

    // ---- Subscription and payments ------------------------------------------------------------

    private static boolean active(Account a) {
        return a.plan != null && a.expiresAt != null && a.expiresAt.isAfter(Instant.now());
    }

    private static Instant extend(Account a, String plan, int days) {
        Instant now = Instant.now();
        Instant from = a.expiresAt != null && a.expiresAt.isAfter(now) ? a.expiresAt : now;
        a.plan = plan;
        a.expiresAt = from.plus(days, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS);
        return a.expiresAt;
    }

    private JSONObject status(Account a) throws Exception {
        JSONObject o = new JSONObject().put("plan", active(a) ? a.plan : "free").put("status", active(a) ? "active" : "expired");
        if (a.expiresAt != null) o.put("expires_at", a.expiresAt.toString());
        return o.put("trial_used", false).put("billing_router_enabled", billingRouterEnabled).put("ip_country", ipCountry);
    }

    private JSONObject plategaCreate(Account a, JSONObject b) throws Exception {
        String plan = b.optString("plan", "");
        JSONObject plans = data.optJSONObject("plans");
        if (plans == null || !plans.has(plan)) throw new Reply(400, error("UNKNOWN_PLAN"));
        Payment p = new Payment("plg_" + hex(10), a.guestId, plan, plans.getInt(plan));
        payments.put(p.tx, p);
        a.lastTx = p.tx;
        return new JSONObject().put("payment_url", baseUrl() + "/pay/" + p.tx).put("transaction_id", p.tx);
    }

    private JSONObject plategaCheck(Account a) throws Exception {
        Payment p = a.lastTx == null ? null : payments.get(a.lastTx);
        if (p == null) return new JSONObject().put("activated", false).put("pending", false);
        if (!p.paid) return new JSONObject().put("activated", false).put("pending", true).put("transaction_id", p.tx);
        if (!p.applied) {
            extend(a, p.plan, p.days);
            p.applied = true;
        }
        return new JSONObject().put("activated", true).put("pending", false).put("transaction_id", p.tx)
                .put("plan", a.plan).put("expires_at", a.expiresAt.toString());
    }

    private JSONObject promo(Account a, JSONObject b) throws Exception {
        String code = b.optString("code", "").trim().toUpperCase(Locale.ROOT);
        if (code.isEmpty()) throw new Reply(400, error("CODE_REQUIRED"));
        Grant g = promos.get(code);
        if (g == null) return new JSONObject().put("success", false).put("error", "INVALID_CODE");
        if (!g.usedBy.add(a.guestId)) return new JSONObject().put("success", false).put("error", "ALREADY_USED");
        Instant until = extend(a, g.plan, g.days);
        return new JSONObject().put("success", true).put("plan", g.plan).put("expires_at", until.toString());
    }

    private JSONObject googleVerify(Account a, JSONObject b) throws Exception {
        String token = b.optString("purchase_token", ""), product = b.optString("product_id", "");
        if (token.isEmpty() || product.isEmpty()) throw new Reply(400, error("PURCHASE_REQUIRED"));
        Grant g = purchases.get(token);
        String refusal = g == null ? "PURCHASE_NOT_FOUND" : !g.productId.equals(product) ? "PRODUCT_MISMATCH"
                : g.owner != null && !g.owner.equals(a.guestId) ? "PURCHASE_IN_USE" : null;
        if (refusal != null) return new JSONObject().put("activated", false).put("active", false).put("error", refusal);
        if (g.owner == null) {
            g.owner = a.guestId;
            extend(a, g.plan, g.days);
        }
        return new JSONObject().put("activated", true).put("active", true).put("plan", a.plan).put("expires_at", a.expiresAt.toString());
    }

    // ---- Helpers ------------------------------------------------------------------------------

    private static JSONObject json(String body) {
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            throw new Reply(400, error("BAD_JSON"));
        }
    }

    private static JSONObject error(String code) {
        try {
            return new JSONObject().put("error", code);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String header(HttpExchange ex, String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private String code(int n) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }
}

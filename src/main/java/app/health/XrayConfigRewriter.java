package app.health;

import java.util.Set;

import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Patches an Xray JSON config so every outbound server except the built-in
 * ones uses the given port.
 *
 * <p>Handles these outbound server layouts:
 * <ul>
 *   <li>{@code settings.vnext[].port}, plus optional overrides in {@code streamSettings}</li>
 *   <li>{@code server_port} directly on the outbound</li>
 * </ul>
 */
public abstract class XrayConfigRewriter {

	/**
	 * Outbounds with exactly these tags are never rewritten. The match is case-sensitive, and an
	 * untagged outbound is not in the set, so it is rewritten.
	 */
	public static final Set<String> BUILTIN_OUTBOUND_TAGS = SetsKt.setOf(
			"direct",
			"block",
			"dns-out"
	);

	/**
	 * Build the rewritten Xray JSON, retargeting every outbound server at the
	 * given port. Returns the original text if it cannot be parsed or nothing
	 * was changed.
	 */
	public static String rewriteXrayConfig(String configText, int localPort, String serverName, String grpcServiceName, String xhttpPath) {
		try {
			JSONObject root;
			try {
				root = new JSONObject(configText);
			} catch (Exception e) {
				// Text that does not parse is handed back unchanged instead of raising.
				return configText;
			}
			JSONArray outbounds = root.optJSONArray("outbounds");
			// With no outbounds array there is nothing to retarget, so the input is returned as
			// is.
			if (outbounds == null)
				return configText;
			boolean changed = false;
			for (int i = 0; i < outbounds.length(); i++) {
				JSONObject ob = outbounds.optJSONObject(i);
				if (ob == null)
					continue;
				String tag = ob.optString("tag");
				if (BUILTIN_OUTBOUND_TAGS.contains(tag))
					continue;
				JSONObject settings = ob.optJSONObject("settings");
				JSONArray vnext = settings != null ? settings.optJSONArray("vnext") : null;
				if (vnext != null) {
					for (int j = 0; j < vnext.length(); j++) {
						JSONObject s = vnext.optJSONObject(j);
						if (s == null)
							continue;
						// Every object entry in vnext gets the port. One such entry is enough to
						// mark the config as changed.
						s.put("port", localPort);
						changed = true;
					}
					// Override Reality / TLS server name, gRPC service name and XHTTP path inside streamSettings
					JSONObject ss = ob.optJSONObject("streamSettings");
					// These overrides do not set changed, so they are kept only when a vnext port
					// was also written. A null or blank value leaves the existing field alone.
					if (ss != null) {
						if (serverName != null && !StringsKt.isBlank(serverName)) {
							JSONObject reality = ss.optJSONObject("realitySettings");
							if (reality != null)
								reality.put("serverName", serverName);
							JSONObject tls = ss.optJSONObject("tlsSettings");
							if (tls != null)
								tls.put("serverName", serverName);
						}
						if (grpcServiceName != null && !StringsKt.isBlank(grpcServiceName)) {
							JSONObject grpc = ss.optJSONObject("grpcSettings");
							if (grpc != null)
								grpc.put("serviceName", grpcServiceName);
						}
						if (xhttpPath != null && !StringsKt.isBlank(xhttpPath)) {
							JSONObject xhttp = ss.optJSONObject("xhttpSettings");
							if (xhttp != null)
								xhttp.put("path", xhttpPath);
						}
					}
					// An outbound with vnext never reaches the server_port branch, even if it has
					// that key.
					continue;
				}
				// Flat layout: server_port directly on the outbound.
				if (ob.has("server_port")) {
					// Only an existing server_port is replaced; the key is never added.
					ob.put("server_port", localPort);
					changed = true;
				}
			}
			// Returning the input keeps its formatting, because root.toString() emits compact
			// JSON.
			if (!changed)
				return configText;
			String out = root.toString();
			return out;
		} catch (JSONException e) {
			// put declares JSONException, so it is rethrown here without being wrapped.
			throw sneakyThrow(e);
		}
	}

	// Rethrows a checked exception unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

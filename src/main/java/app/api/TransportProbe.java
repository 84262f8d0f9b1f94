package app.api;

import androidx.compose.runtime.MutableState;

import L1.z_2;

import okhttp3.RequestBody;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.V_2;

import app.connect.RegisteredServer;
import app.health.NetworkType;

import com.drarirel.app.vpn.SmartConnectEngine;

import org.json.JSONObject;

import subscription.ContextAction;
import subscription.ResolvePlanRegion;
import subscription.SubscriptionViewModel;

/**
 * One invoke target for four jobs chosen by mode; the three object fields change type per mode.
 */
public final class TransportProbe implements B4.c_2 {
	public final int mode;
	public final Object context;
	public final Object token;
	public final Object payload;

	public TransportProbe(W4.u_2 client, String token, String payload) {
		this.mode = 3;
		this.context = client;
		this.token = token;
		this.payload = payload;
	}

	public TransportProbe(SmartConnectEngine engine, NetworkType networkType, String label) {
		this.mode = 2;
		this.payload = engine;
		this.context = networkType;
		this.token = label;
	}

	/**
	 * Callers must pass fields typed as the chosen branch casts them.
	 */
	public TransportProbe(Object token, Object payload, Object context, int mode) {
		this.mode = mode;
		this.token = token;
		this.payload = payload;
		this.context = context;
	}

	@Override
	public final Object invoke(Object obj) {
		try {
			switch (this.mode) {
				case 0: {
					String base = (String) obj;
					// In mode 0 payload is the purchase token and context the product id.
					JSONObject body = new JSONObject().put("purchase_token", (String) this.payload).put("product_id", (String) this.context);
					String json = body.toString();
					RequestBody requestBody = z_2.r(json, SomonApiClient.JSON_MEDIA_TYPE);
					D0.q_2 requestBuilder = new D0.q_2();
					requestBuilder.s(base.concat("/billing/google/verify"));
					requestBuilder.k("Authorization", "Bearer " + (String) this.token);
					requestBuilder.q(requestBody);
					return requestBuilder.e();
				}
				case 1: {
					String plan = (String) obj;
					((MutableState) this.payload).setValue(Boolean.FALSE);
					ContextAction action = new ContextAction((Context) this.context, 0);
					SubscriptionViewModel vm = (SubscriptionViewModel) this.token;
					M4.y_2.s(V_2.h(vm), null, 0, new ResolvePlanRegion(vm, plan, action, null), 3);
					return o4.o_2.a;
				}
				case 2: {
					RegisteredServer server = (RegisteredServer) obj;
					SmartConnectEngine smart = (SmartConnectEngine) this.payload;
					return SmartConnectEngine.probeServer(smart, (NetworkType) this.context, (String) this.token, server);
				}
				default: {
					// Times a request to a connectivity-check endpoint; null when it fails or answers outside 200..499.
					W4.u_2 client = (W4.u_2) this.context;
					// obj is the zero-based attempt number; the log prints it one-based out of 3.
					int attempt = (Integer) obj;
					long startMs = System.currentTimeMillis();
					Integer result = null;
					try {
						D0.q_2 requestBuilder = new D0.q_2();
						requestBuilder.s("https://www.gstatic.com/generate_204");
						requestBuilder.f();
						W4.A_2 response = client.b(requestBuilder.e()).e();
						boolean success;
						try {
							int code = response.k;
							// Any status below 500 counts, since a redirect or client error still
							// shows the path is reachable.
							success = 200 <= code && code < 500;
						} catch (Throwable th) {
							// s.m_2.b runs on both paths, receiving the error when one is thrown.
							s.m_2.b(response, th);
							throw th;
						}
						s.m_2.b(response, null);
						if (success) {
							// Elapsed wall-clock milliseconds; a start of 1000 and an end of 1180
							// gives 180.
							result = (int) (System.currentTimeMillis() - startMs);
						}
						return result;
					} catch (Exception e) {
						String errMsg = e.getMessage();
						Log.w("TransportProber", "Probe " + ((String) this.token) + "/" + ((String) this.payload) + " attempt " + (attempt + 1) + "/3 failed: " + errMsg);
						return result;
					}
				}
			}
		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
	}

	// Rethrows checked exceptions (such as JSONException) without declaring them.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

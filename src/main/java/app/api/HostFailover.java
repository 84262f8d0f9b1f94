/*
 * Runs one API call against a list of base URLs until one of them succeeds. The list comes from
 * client.apiBaseUrls, with client.lastGoodBaseUrl moved to the front when it is in the list. For
 * each base, the invoker builds the Request; an accepted status promotes that base and passes the
 * response to the callback, whose value is returned. Codes 400, 401, 402, 404 and 409 end the loop
 * at once, while other statuses and I/O errors move on to the next base.
 */
package app.api;

import kotlinx.coroutines.CoroutineScope;

import W4.A_2;
import okhttp3.Request;

import android.util.Log;

import app.health.ConnectionState;

import com.drarirel.app.data.api.ApiException;
import com.drarirel.app.vpn.DrariRelService;

import util.HashBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

// Sends the request to each API base in turn; the first base answering with an accepted status is remembered.
public final class HostFailover extends u4.i_2 implements B4.e_2 {
	public final SomonApiClient client;
	public final B4.c_2 invoker;
	public final String plan;
	// HTTP status codes treated as success.
	public final Set acceptedCodes;
	public final B4.c_2 callback;

	public HostFailover(SomonApiClient somonApiClient, B4.c_2 invoker, String plan, Set acceptedCodes, B4.c_2 callback, s4.d_2 continuation) {
		super(2, continuation); this.client = somonApiClient;
		this.invoker = invoker;
		this.plan = plan;
		this.acceptedCodes = acceptedCodes;
		this.callback = callback;
	}

	@Override
	public final s4.d_2 a(Object obj, s4.d_2 continuation) {
		// Returns a fresh instance with the same five captured values, bound to the given
		// continuation; the first argument is not used.
		return new HostFailover(this.client, this.invoker, this.plan, this.acceptedCodes, this.callback, continuation);
	}

	@Override 
	public final Object f(Object obj) {
		try {
			f5.d_2.I(obj); SomonApiClient somonApiClient = this.client;
			Object state = DrariRelService.connectionState.getValue();
			List bases = somonApiClient.apiBaseUrls;
			if (state != ConnectionState.Connected) {
				ArrayList filtered = new ArrayList<>();
				for (Object base : bases) {
					SomonApiClient.EMPTY_OPTIONS.contains((String) base);
					filtered.add(base);
				}
				if (!filtered.isEmpty()) {
					bases = filtered;
				}
			}
			String promoted = somonApiClient.lastGoodBaseUrl;
			if (promoted != null && bases.contains(promoted)) {
				// The last working base goes first.
				List head = M1.u_2.H(promoted);
				ArrayList rest = new ArrayList<>();
				for (Object base : bases) {
					if (!C4.k_2.a((String) base, promoted)) {
						rest.add(base);
					}
				}
				// Example: bases [A, B, C] with B as last good give head [B] and rest [A, C], so
				// the order becomes [B, A, C]; a last good base that is no longer in the list
				// leaves the order unchanged.
				bases = p4.m_2.q0(head, rest);
			}
			Iterator it = bases.iterator();
			IOException lastError = null;
			while (it.hasNext()) {
				String baseUrl = (String) it.next();
				Request api = (Request) this.invoker.invoke(baseUrl);
				try {
					A_2 res = this.client.httpClient.b(api).e();
					Object result = null;
					boolean accepted = false;
					try {
						if (this.acceptedCodes.contains(Integer.valueOf(res.k))) {
							// The base is stored and logged only when it differs from the current
							// one, so repeated successes on the same base log nothing.
							if (!C4.k_2.a(this.client.lastGoodBaseUrl, baseUrl)) {
								String previous = this.client.lastGoodBaseUrl;
								if (previous == null) {
									previous = "none";
								}
								Log.i("SomonApiClient", this.plan + ": base promoted -> " + baseUrl + " (was " + previous + ")");
								this.client.lastGoodBaseUrl = baseUrl;
							}
							result = this.callback.invoke(res);
							accepted = true;
						} else {
							int code = res.k;
							// These five codes are not retried on another base; 402 also calls
							// entitlementCache.onPaymentRequired before the exception is built and
							// thrown.
							if (code == 401 || code == 400 || code == 404 || code == 402 || code == 409) {
								if (code == 402) {
									somonApiClient.entitlementCache.onPaymentRequired();
								}
								throw somonApiClient.toApiException(this.plan, res);
							}
							Log.w("SomonApiClient", this.plan + ": base " + baseUrl + " returned " + code + ", trying next");
							lastError = new ApiException(this.plan + " HTTP " + res.k, res.k);
						}
					} catch (Throwable th) {
						s.m_2.b(res, th);
						throw th;
					}
					s.m_2.b(res, null);
					if (accepted) {
						return result;
					}
				} catch (ApiException apiException) {
					// An ApiException from this attempt becomes lastError; the same five codes are
					// rethrown, and any other code lets the loop try the next base.
					lastError = apiException;
					if (apiException.code == 402) {
						this.client.entitlementCache.onPaymentRequired();
					}
					int code = apiException.code;
					if (code == 401 || code == 400 || code == 404 || code == 402 || code == 409) {
						throw apiException;
					}
				} catch (IOException iOException) {
					lastError = iOException;
					Log.w("SomonApiClient", this.plan + ": base " + baseUrl + " I/O error (" + iOException.getClass().getSimpleName() + ": " + iOException.getMessage() + "), trying next");
				}
			}
			// Reached only when no base was accepted, so the remembered base is cleared; lastError
			// is null only if the list was empty, which gives the all hosts unreachable
			// IOException.
			this.client.lastGoodBaseUrl = null;
			throw (lastError == null ? new IOException(HashBuilder.concat(this.plan, ": all hosts unreachable")) : lastError);
		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
	}

	@Override
	public final Object j(Object obj, Object obj2) {
		return ((HostFailover) a((CoroutineScope) obj, (s4.d_2) obj2)).f(o4.o_2.a);
	}

	// Rethrows checked exceptions without declaring them.
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

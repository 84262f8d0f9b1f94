/*
 * Keeps the locals of a suspended SomonApiClient.request call across resumptions; f stores the
 * resumed value, sets the sign bit of state and calls request again with null arguments and this
 * object.
 */
package app.api;

import java.util.Set;

// Continuation state for SomonApiClient.request.
public final class DispatchContinuation extends u4.c_2 {
	public Object result;
	public String plan;
	public B4.c_2 block;
	public Set hosts;
	public B4.c_2 hostAction;
	public kotlinx.coroutines.sync.Mutex callback;
	public Object resumeResult;
	public int state;
	public final SomonApiClient client;

	public DispatchContinuation(SomonApiClient somonApiClient, s4.d_2 continuation) {
		super(continuation); this.client = somonApiClient;
	}

	@Override
	public final Object f(Object obj)
	{ this.resumeResult = obj; this.state |= Integer.MIN_VALUE; return this.client.request(null, null, null, null, this); }
}

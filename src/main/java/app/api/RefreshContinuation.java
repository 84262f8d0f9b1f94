/*
 * Keeps the state of a suspended SomonApiClient.fetchRecoveryId call; f saves the resumed value,
 * sets the sign bit of state and calls fetchRecoveryId again with this object.
 */
package app.api;

// Continuation state for SomonApiClient.fetchRecoveryId.
public final class RefreshContinuation extends u4.c_2 {
	public Object result;
	public int state;
	public final SomonApiClient client;

	public RefreshContinuation(SomonApiClient somonApiClient, u4.c_2 continuation) {
		super(continuation); this.client = somonApiClient;
	}

	@Override 
	public final Object f(Object obj)
	{ this.result = obj; this.state |= Integer.MIN_VALUE; return this.client.fetchRecoveryId(null, this); }
}

/*
 * Keeps the state of a suspended SomonApiClient.fetchRemoteConfig call; f saves the resumed value,
 * flags state with its sign bit and re-enters fetchRemoteConfig with this object.
 */
package app.api;

// Continuation state for SomonApiClient.fetchRemoteConfig.
public final class SyncContinuation extends u4.c_2 {
	public Object result;
	public int state;
	public final SomonApiClient client;

	public SyncContinuation(SomonApiClient somonApiClient, u4.c_2 continuation) {
		super(continuation); this.client = somonApiClient;
	}

	@Override 
	public final Object f(Object obj) 
	{ this.result = obj; this.state |= Integer.MIN_VALUE; return this.client.fetchRemoteConfig(this); }
}

package app.connect;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumes DataSyncManager.check: it stores the resumed value and sets the top bit of the state
 * before check is re-entered with this continuation.
 */
public final class DelegatingContinuation extends ContinuationImpl {
    public DataSyncManager savedManager;
    public Object lastResult;
    public int suspendState;
    public final DataSyncManager owner;

    public DelegatingContinuation(DataSyncManager owner, ContinuationImpl next) {
        super(next);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.lastResult = obj;
        this.suspendState |= 0x80000000;
        return this.owner.check(this);
    }
}

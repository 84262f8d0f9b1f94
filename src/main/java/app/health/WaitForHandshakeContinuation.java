/*
 * Saved state for a suspended AmneziaWgRunner.waitForHandshake call, keeping the runner in L$0 and
 * a long local in J$0 across suspension.
 */
package app.health;

import com.drarirel.app.vpn.AmneziaWgRunner;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WaitForHandshakeContinuation extends ContinuationImpl {
    public AmneziaWgRunner L$0;
    public long J$0;
    public Object result;
    public int label;
    public final AmneziaWgRunner this$0;

    public WaitForHandshakeContinuation(AmneziaWgRunner amneziaWgRunner, Continuation continuation) {
        super(continuation);
        this.this$0 = amneziaWgRunner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Marks the top bit of label, then hands this object back to waitForHandshake as its only
        // argument.
        return this.this$0.waitForHandshake(this);
    }
}

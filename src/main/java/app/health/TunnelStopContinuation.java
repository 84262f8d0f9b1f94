/*
 * Resumption frame for TuicRunner.stop. It records the value it resumes with, sets the top bit of
 * suspendFlags and calls stop again with itself.
 */
package app.health;

public final class TunnelStopContinuation extends u4.c_2 {
    public Object lastResult;
    public int suspendFlags;
    public final TuicRunner engine;

    public TunnelStopContinuation(TuicRunner engine, s4.d_2 continuation) {
        super(continuation);
        this.engine = engine;
    }

    @Override
    public final Object f(Object obj) {
        this.lastResult = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        return engine.stop(this);
    }
}

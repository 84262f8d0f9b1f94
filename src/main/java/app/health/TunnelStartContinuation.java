/*
 * Resumption frame for TuicRunner.start. It keeps the saved engine, config, context and start time
 * between suspensions. Each resumption stores the result, sets the top bit of suspendFlags and
 * enters start again with this frame.
 */
package app.health;

import android.content.Context;

public final class TunnelStartContinuation extends u4.c_2 {
    public Object savedEngine;
    public ProtocolConfig config;
    public Context context;
    public long startTime;
    public Object lastResult;
    public int suspendFlags;
    public final TuicRunner engine;

    public TunnelStartContinuation(TuicRunner engine, u4.c_2 continuationBase) {
        super(continuationBase);
        this.engine = engine;
    }

    @Override
    public final Object f(Object obj) {
        this.lastResult = obj;
        this.suspendFlags |= Integer.MIN_VALUE;
        return engine.start(null, null, this);
    }
}

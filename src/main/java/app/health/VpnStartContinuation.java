/*
 * Resumption frame for Hysteria2Runner.start. It holds the saved engine, config, context and start
 * time across suspensions. On each resumption it stores the result, sets the top bit of
 * suspendFlags and calls start again with this frame.
 */
package app.health;

import android.content.Context;

public final class VpnStartContinuation extends u4.c_2 {
    public Hysteria2Runner savedEngine;
    public ProtocolConfig config;
    public Context context;
    public long startTime;
    public Object lastResult;
    public int suspendFlags;
    public final Hysteria2Runner engine;

    public VpnStartContinuation(Hysteria2Runner engine, u4.c_2 continuationBase) {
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

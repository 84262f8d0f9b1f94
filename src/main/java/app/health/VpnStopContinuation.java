/*
 * Resumption frame for Hysteria2Runner.stop. It stores the resumption value, sets the top bit of
 * suspendFlags and re-enters stop with itself.
 */
package app.health;

public final class VpnStopContinuation extends u4.c_2 {
    public Object lastResult;
    public int suspendFlags;
    public final Hysteria2Runner engine;

    public VpnStopContinuation(Hysteria2Runner engine, s4.d_2 continuation) {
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

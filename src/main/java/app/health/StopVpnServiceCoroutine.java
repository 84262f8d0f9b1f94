/*
 * Coroutine body that ends the service's foreground state and then requests a stop for one start
 * ID. j makes a fresh instance via a and runs f straight away.
 */
package app.health;

import com.drarirel.app.vpn.XrayVpnService;

public final class StopVpnServiceCoroutine extends u4.i_2 implements B4.e_2 {
    public final XrayVpnService service;
    public final int startId;

    public StopVpnServiceCoroutine(XrayVpnService service, int startId, s4.d_2 continuation) {
        super(2, continuation);
        this.service = service;
        this.startId = startId;
    }

    @Override
    public final s4.d_2 a(Object obj, s4.d_2 continuation) {
        return new StopVpnServiceCoroutine(service, startId, continuation);
    }

    @Override
    public final Object f(Object obj) {
        f5.d_2.I(obj);
        XrayVpnService xrayVpnService = service;
        // Flag 1 is STOP_FOREGROUND_REMOVE, which drops the notification along with the foreground
        // state.
        xrayVpnService.stopForeground(1);
        // If a newer start request arrived after startId, this stop request is ignored and the
        // service keeps running.
        xrayVpnService.stopSelf(startId);
        return o4.o_2.a;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        StopVpnServiceCoroutine coroutine = (StopVpnServiceCoroutine) a((kotlinx.coroutines.CoroutineScope) obj, (s4.d_2) obj2);
        kotlin.Unit unit = o4.o_2.a;
        coroutine.f(unit);
        return unit;
    }
}

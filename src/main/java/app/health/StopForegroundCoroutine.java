/*
 * Coroutine body that takes the VPN service out of the foreground and then stops it for one start
 * ID. j creates a fresh copy through a and runs f immediately.
 */
package app.health;

import com.drarirel.app.vpn.XrayVpnService;

public final class StopForegroundCoroutine extends u4.i_2 implements B4.e_2 {
    public final XrayVpnService service;
    public final int startId;

    public StopForegroundCoroutine(XrayVpnService service, int startId, s4.d_2 continuation) {
        super(2, continuation);
        this.service = service;
        this.startId = startId;
    }

    @Override
    public final s4.d_2 a(Object obj, s4.d_2 continuation) {
        return new StopForegroundCoroutine(service, startId, continuation);
    }

    @Override
    public final Object f(Object obj) {
        f5.d_2.I(obj);
        XrayVpnService xrayVpnService = service;
        // Flag value 1 is Service.STOP_FOREGROUND_REMOVE, so the ongoing notification is removed
        // as well.
        xrayVpnService.stopForeground(1);
        // stopSelf(startId) stops the service only if startId matches its most recent start
        // request, so a newer start keeps it running.
        xrayVpnService.stopSelf(startId);
        return o4.o_2.a;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        StopForegroundCoroutine coroutine = (StopForegroundCoroutine) a((kotlinx.coroutines.CoroutineScope) obj, (s4.d_2) obj2);
        kotlin.Unit unit = o4.o_2.a;
        coroutine.f(unit);
        return unit;
    }
}

/*
 * Coroutine body that reads a started process's standard output line by line and hands each line
 * to the service's logHysteria2Line until the stream ends. f does the reading. An Exception from
 * opening or reading ends the body with the Unit result instead of propagating.
 */
package app.health;

import com.drarirel.app.vpn.XrayVpnService;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public final class Hysteria2LogReader extends u4.i_2 implements B4.e_2 {
    public final Process process;
    public final XrayVpnService service;

    public Hysteria2LogReader(Process process, XrayVpnService service, s4.d_2 continuation) {
        super(2, continuation);
        this.process = process;
        this.service = service;
    }

    @Override
    public final s4.d_2 a(Object obj, s4.d_2 continuation) {
        return new Hysteria2LogReader(process, service, continuation);
    }

    @Override
    public final Object f(Object obj) {
        f5.d_2.I(obj);
        try {
            // readLine blocks until a line or end of stream arrives, so this body occupies its
            // thread for as long as the process keeps its output open.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            XrayVpnService xrayVpnService = service;
            try {
                for (String readLine = bufferedReader.readLine(); readLine != null; readLine = bufferedReader.readLine()) {
                    xrayVpnService.logHysteria2Line(readLine);
                }
                try {
                    s.m_2.b(bufferedReader, null);
                } catch (Exception ignored) {
                }
                return o4.o_2.a;
            } catch (Throwable error) {
                try {
                    throw error;
                } catch (Throwable rethrown) {
                    // On a failure inside the loop, the reader and the error are passed to the
                    // helper before the same error is thrown again. The outer catch then turns an
                    // Exception into the Unit result, while an Error still propagates.
                    s.m_2.b(bufferedReader, error);
                    throw rethrown;
                }
            }
        } catch (Exception ignored) {
            return o4.o_2.a;
        }
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        // j builds a fresh instance through a, which does not use the scope argument. It runs the
        // whole read loop inside this call before returning Unit.
        Hysteria2LogReader coroutine = (Hysteria2LogReader) a((kotlinx.coroutines.CoroutineScope) obj, (s4.d_2) obj2);
        kotlin.Unit unit = o4.o_2.a;
        coroutine.f(unit);
        return unit;
    }
}

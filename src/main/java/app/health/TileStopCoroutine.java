/*
 * Each j call receives a ConnectionState value and a continuation, builds a fresh instance through
 * a and runs f at once.
 */
package app.health;

import com.drarirel.app.vpn.DrariRelTileService;

/**
 * Coroutine body that refreshes the tile of the given DrariRelTileService each time it runs.
 */
public final class TileStopCoroutine extends u4.i_2 implements B4.e_2 {
    public final DrariRelTileService service;

    public TileStopCoroutine(DrariRelTileService service, s4.d_2 continuation) {
        super(2, continuation);
        this.service = service;
    }

    @Override
    public final s4.d_2 a(Object obj, s4.d_2 continuation) {
        return new TileStopCoroutine(service, continuation);
    }

    @Override
    public final Object f(Object obj) {
        f5.d_2.I(obj);
        service.refreshTile();
        return o4.o_2.a;
    }

    @Override
    public final Object j(Object obj, Object obj2) {
        // The ConnectionState argument is only cast, never read, so every state leads to the same
        // refresh. An argument of another type throws ClassCastException.
        TileStopCoroutine coroutine = (TileStopCoroutine) a((ConnectionState) obj, (s4.d_2) obj2);
        kotlin.Unit unit = o4.o_2.a;
        coroutine.f(unit);
        return unit;
    }
}

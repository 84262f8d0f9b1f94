/*
 * Tunnel callback for the AmneziaWG backend that always reports the name awg0 and only logs each
 * state change under the AmneziaWgRunner tag.
 */
package app.health;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

import org.amnezia.awg.backend.Tunnel;

public final class AwgTunnelListener implements Tunnel {
    @Override // org.amnezia.awg.backend.Tunnel
    public final String getName() {
        return "awg0";
    }

    @Override // org.amnezia.awg.backend.Tunnel
    public final void onStateChange(Tunnel.State newState) {
        Intrinsics.checkNotNullParameter(newState, "newState");
        Log.i("AmneziaWgRunner", "AmneziaWG state: " + newState);
    }
}

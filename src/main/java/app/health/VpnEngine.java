package app.health;

import android.content.Context;

/**
 * readStats has no continuation parameter, so it returns without suspending.
 */
public interface VpnEngine {
    Object start(ProtocolConfig protocolConfig, Context context, s4.d_2 continuation);

    Object stop(s4.d_2 continuation);

    TunnelStatsSnapshot readStats();
}

package app.keepalive

import android.content.Context

/** Holds the context through which the keepalive work (VpnKeepaliveWorker, "somon_vpn_keepalive") is scheduled and cancelled. */
class KeepaliveScheduler(val context: Context)

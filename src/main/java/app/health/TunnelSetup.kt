package app.health

import android.os.ParcelFileDescriptor

/** What an Aminyx tunnel starts from: the parsed config and the TUN interface it carries. */
data class TunnelSetup(val config: AminyxConfig, val tun: ParcelFileDescriptor)

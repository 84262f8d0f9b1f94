package app.device

import android.content.Context
import android.telephony.TelephonyManager

/** The mobile network's country (ISO code, lower case), or null off a mobile network. */
class NetworkInfo(private val context: Context) {
    fun country(): String? =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
            ?.networkCountryIso?.takeIf { it.isNotBlank() }
}

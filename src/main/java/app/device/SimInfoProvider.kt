package app.device

import android.content.Context
import android.telephony.TelephonyManager

/** The SIM's country (ISO code, lower case), or null without a SIM. */
class SimInfoProvider(private val context: Context) {
    fun country(): String? =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)
            ?.simCountryIso?.takeIf { it.isNotBlank() }
}

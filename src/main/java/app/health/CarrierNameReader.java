/*
 * Reads the mobile network operator name through the phone system service and turns every failure
 * into null, so callers only need a null check.
 */
package app.health;

import android.content.Context;
import android.telephony.TelephonyManager;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CarrierNameReader {
    public final Context context;

    public CarrierNameReader(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    public final String getCarrierName() {
        String networkOperatorName;
        try {
            Object systemService = this.context.getSystemService("phone");
            TelephonyManager telephonyManager = systemService instanceof TelephonyManager ? (TelephonyManager) systemService : null;
            // Returns null when the service is missing or of another type, when the name is null,
            // or when it is blank, such as a name of only spaces. A non-blank name comes back
            // untrimmed.
            if (telephonyManager == null || (networkOperatorName = telephonyManager.getNetworkOperatorName()) == null || StringsKt.isBlank(networkOperatorName)) {
                return null;
            }
            return networkOperatorName;
        } catch (Exception unused) {
            return null;
        }
    }
}

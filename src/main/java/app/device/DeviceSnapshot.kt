package app.device

import app.billing.BillingRegion

/**
 * Decides the billing region from the device's country signals: the address the server saw, the
 * SIM, the mobile network and Play. The locale and the install source alone decide nothing.
 */
class DeviceSnapshot(
    private val simInfo: SimInfoProvider,
    private val ipInfo: IpInfoProvider,
    private val playInfo: PlayInfoProvider,
    private val networkInfo: NetworkInfo,
    private val localeInfo: LocaleInfo,
    private val storeInfo: StoreInfo,
) {
    class Snapshot(val region: BillingRegion, val country: String?)

    fun resolve(): Snapshot {
        val country = ipInfo.country() ?: simInfo.country() ?: networkInfo.country() ?: playInfo.country()
        val region = when {
            country == null -> BillingRegion.UNKNOWN
            country.equals("ru", ignoreCase = true) -> BillingRegion.RU
            else -> BillingRegion.NON_RU
        }
        return Snapshot(region, country)
    }
}

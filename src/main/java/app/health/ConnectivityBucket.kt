package app.health

import java.util.Locale

/** The statistics bucket of a network: its type, and on cellular the operator, e.g. "cellular_megafon". */
fun bucketForConnectivity(networkType: NetworkType, carrier: String?): String {
    val type = networkType.name.lowercase(Locale.ROOT)
    if (networkType != NetworkType.CELLULAR || carrier.isNullOrBlank()) return type
    val operator = carrier.trim().lowercase(Locale.ROOT).replace(Regex("[^a-z0-9а-яё]+"), "_").trim('_')
    return if (operator.isEmpty()) type else "${type}_$operator"
}

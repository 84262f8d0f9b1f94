package values

import app.connect.ProtocolOrder

/**
 * Sort keys used by ServerComparator.
 */
object ValueUtils {
    /** A missing latency sorts after every measured one. */
    @JvmStatic
    fun toSortKey(latencyMs: Int?): Int = latencyMs ?: Int.MAX_VALUE

    /** A protocol of the default fallback order counts as preferred. */
    @JvmStatic
    fun isPreferred(protocol: String): Boolean = protocol in ProtocolOrder.DEFAULT_ORDER
}

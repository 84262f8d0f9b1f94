package app.codec

/** Reads the comma-separated lists that ConnectionStore keeps in its stats keys. */
object TimestampCodec {
    /** How far back success_ts entries count: 24 hours, the window ConnectRepository uses for failures. */
    private const val WINDOW_MS = 86_400_000L

    /** "1,0,1" gives [true, false, true]; entries other than 1 and 0 are dropped. */
    @JvmStatic
    fun parseOutcomes(csv: String?): List<Boolean> =
        csv.orEmpty().split(',').mapNotNull { if (it == "1") true else if (it == "0") false else null }

    /** The epoch-ms entries younger than the window before now, oldest first as stored. */
    @JvmStatic
    fun parseRecentTimestamps(now: Long, csv: String?): List<Long> =
        csv.orEmpty().split(',').mapNotNull { it.toLongOrNull() }.filter { now - it < WINDOW_MS }
}

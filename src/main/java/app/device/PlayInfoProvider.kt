package app.device

/**
 * The Play account's country. The billing stand-in has no Play account, so there is none here.
 */
class PlayInfoProvider(private val networkFetcher: NetworkFetcher) {
    fun country(): String? = null
}

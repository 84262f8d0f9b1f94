package app.welcome

/** The link the welcome screen shares; sharing is offered only when there is one. */
class ShareLinkState(@JvmField val link: String?) {
    fun isAvailable(): Boolean = !link.isNullOrBlank()
}

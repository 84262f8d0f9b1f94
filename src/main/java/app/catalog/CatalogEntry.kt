package app.catalog

/** One named entry of a catalog group; its list key is "<group id>/<name>". */
data class CatalogEntry(@JvmField val group: Group, @JvmField val name: String) {
    data class Group(@JvmField val id: String)
}

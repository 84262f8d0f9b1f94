package app.model

/** A list row with its own id and the key of the group it belongs to. */
data class ListItem(@JvmField val id: String, @JvmField val groupKey: String)

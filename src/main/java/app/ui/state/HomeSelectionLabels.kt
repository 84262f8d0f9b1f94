package app.ui.state

/** A selectable home-screen entry, keyed by id. */
data class HomeSelectionLabels(@JvmField val id: String)

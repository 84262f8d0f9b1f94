package app.settings

/** The filter of a list on screen; the app only uses the unfiltered list. */
enum class ListFilter { All }

package app.probe

import app.model.ServerEntry

/** One probe to run: the transport [link] of [server]. */
data class ProbeEntry(val link: String, val server: ServerEntry)

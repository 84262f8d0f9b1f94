package app.ranking

import app.model.ServerEntry

/** One way to connect: a server and one of its protocols. */
data class ServerOption(@JvmField val server: ServerEntry, @JvmField val protocol: String)

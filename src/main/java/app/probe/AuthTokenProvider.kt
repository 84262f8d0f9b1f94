package app.probe

import app.connect.ProbeResultStore

/** The transport probes: the [prober] that runs them and the [resultStore] that keeps their results. */
class AuthTokenProvider(
    val prober: TransportProber,
    val resultStore: ProbeResultStore,
)

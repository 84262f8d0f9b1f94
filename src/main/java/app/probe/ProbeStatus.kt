package app.probe

/** The outcome of one transport probe. */
enum class ProbeStatus {
    /** The local core came up and a request through it was answered. */
    Working,

    /** The core was started but did not come up, or nothing was answered through it. */
    Failed,

    /** No attempt was made: no binary, no config, or a config that does not parse. */
    Untested,
}

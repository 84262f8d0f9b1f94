package debounce

/** Coalesces events: one that comes within [windowMs] of [lastEventTime] counts as the same event. */
class Debouncer {
    var windowMs: Long = 0L
    var lastEventTime: Long? = null
}

package app.health

/**
 * The self-heal backoff of VpnConnectionManager: a is the base cooldown in ms, b the cap on how
 * often it doubles, c the self-heals so far and d the time of the last one.
 */
class SelfHealBackoff {
    var a: Long = 0L
    var b: Int = 0
    var c: Int = 0
    var d: Long? = null
}

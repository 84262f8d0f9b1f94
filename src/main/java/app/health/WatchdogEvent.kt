package app.health

/** What the tunnel watchdog reports to the home screen (HomeStateObserver kind 2). */
sealed interface WatchdogEvent

/** A message to show as it is. */
class WatchdogMessage(@JvmField val message: String) : WatchdogEvent

/** The tunnel is being checked. */
object WatchdogChecking : WatchdogEvent

/** The tunnel is unstable and the route is being switched. */
object WatchdogRerouting : WatchdogEvent

/** The tunnel is healthy. */
object WatchdogHealthy : WatchdogEvent

/** The tunnel check failed. */
object WatchdogFailed : WatchdogEvent

/** Nothing to report. */
object WatchdogIdle : WatchdogEvent

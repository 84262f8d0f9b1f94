package app.schedule

import androidx.compose.runtime.MutableState
import app.connect.ConnectionFlows
import kotlinx.coroutines.flow.FlowCollector

/**
 * Handles an open-subscription request: shows the subscription screen through [state] and marks the
 * request handled.
 */
class ScheduledAction(
    private val flows: ConnectionFlows,
    private val kind: Int,
    private val state: MutableState<*>,
) : FlowCollector<Unit> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Unit) {
        (state as MutableState<Any?>).value = true
        flows.openSubscriptionRequests.resetReplayCache()
    }
}

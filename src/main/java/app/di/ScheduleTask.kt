/*
 * Collects open-subscription requests, passing each to one ScheduledAction built from these flows
 * and the state.
 */
package app.di

import androidx.compose.runtime.MutableState as a0_2
import app.connect.ConnectionFlows
import app.schedule.ScheduledAction

suspend fun scheduleTask(connectionFlows: ConnectionFlows, action: a0_2<*>) {
    connectionFlows.openSubscriptionRequests.collect(ScheduledAction(connectionFlows, 4, action))
}

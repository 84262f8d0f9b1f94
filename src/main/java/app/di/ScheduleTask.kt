package app.di

import J.a0_2
import app.connect.ConnectionFlows
import app.schedule.ScheduledAction

suspend fun scheduleTask(connectionFlows: ConnectionFlows, action: a0_2<*>) {
    // Suspends while collecting; each emission goes to ScheduledAction.
    connectionFlows.secondFlowWrapper.sharedFlow.collect(ScheduledAction(connectionFlows, 4, action))
}

package app.notifications

/** A notification's action, bound as a function reference (DispatchedAction 9). */
interface NotificationTask {
    fun onAction()
}

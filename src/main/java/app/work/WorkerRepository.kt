package app.work

import androidx.work.impl.utils.futures.SettableFuture

/** Holds the future a worker's foreground info is delivered through. */
class WorkerRepository {
    val future: SettableFuture<Any?> = SettableFuture.create()
}

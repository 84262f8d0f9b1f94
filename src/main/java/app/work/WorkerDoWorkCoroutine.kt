package app.work

import androidx.work.CoroutineWorker

/**
 * Always throws IllegalStateException, so repository.future is never set.
 */
suspend fun WorkerDoWorkCoroutine(repository: WorkerRepository, cruncherWorker: CoroutineWorker) {
    // The worker provides no foreground info, so this fails before the future is set
    val foregroundInfo: Any = throw IllegalStateException("Not implemented")
    repository.future.set(foregroundInfo)
}

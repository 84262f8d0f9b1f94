/*
 * Runs the worker's doWork and completes its future with the result, or with any Throwable thrown
 * instead.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package app.work

import androidx.work.CoroutineWorker

suspend fun WorkerStartCoroutine(cruncherWorker: CoroutineWorker) {
    try {
        val result = cruncherWorker.doWork()
        cruncherWorker.future.set(result)
    } catch (throwable: Throwable) {
        cruncherWorker.future.setException(throwable)
    }
}

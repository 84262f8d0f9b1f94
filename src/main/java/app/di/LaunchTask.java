/*
 * Launches one of two update jobs in the stored coroutine scope. taskId 0 starts
 * UpdatePrimaryActionJob, and any other id starts UpdateSecondaryActionJob; both are built from
 * the stored activity and update info. c returns Unit at once without waiting for the job, and the
 * job is cancelled if the scope is.
 */
package app.di;

import app.release.UpdateInfo;

import com.drarirel.app.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

public final class LaunchTask implements B4.a_2 {
    public final int taskId;
    public final CoroutineScope scope;
    public final MainActivity activity;
    public final UpdateInfo state;

    /**
     * taskId comes last, and only 0 selects the primary job.
     */
    public LaunchTask(CoroutineScope scope, MainActivity activity, UpdateInfo state, int taskId) {
        this.taskId = taskId;
        this.scope = scope;
        this.activity = activity;
        this.state = state;
    }

    @Override
    public Object c() {
        switch (this.taskId) {
            case 0: {
                UpdatePrimaryActionJob primaryJob = new UpdatePrimaryActionJob(this.activity, this.state, null);
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, primaryJob);
                Unit result = Unit.INSTANCE;
                return result;
            }
            default: {
                UpdateSecondaryActionJob secondaryJob = new UpdateSecondaryActionJob(this.activity, this.state, null);
                BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, secondaryJob);
                Unit result = Unit.INSTANCE;
                return result;
            }
        }
    }
}

package app.di;

import app.release.UpdateInfo;

import com.drarirel.app.MainActivity;

import kotlin.Unit;

/**
 * taskId 0 launches the primary update job and every other id launches the secondary one. Both
 * jobs get the same scope, activity and state.
 */
public final class LaunchTask implements B4.a_2 {
    public final int taskId;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final MainActivity activity;
    public final UpdateInfo state;

    public LaunchTask(kotlinx.coroutines.CoroutineScope scope, MainActivity activity, UpdateInfo state, int taskId) {
        this.taskId = taskId;
        this.scope = scope;
        this.activity = activity;
        this.state = state;
    }

    @Override
    public Object c() {
        switch (this.taskId) {
            case 0: {
                kotlinx.coroutines.CoroutineScope scope = this.scope;
                UpdatePrimaryActionJob primaryJob = new UpdatePrimaryActionJob(this.activity, this.state, null);
                M4.y_2.s(scope, null, 0, primaryJob, 3);
                Unit result = Unit.INSTANCE;
                return result;
            }
            default: {
                kotlinx.coroutines.CoroutineScope scope = this.scope;
                UpdateSecondaryActionJob secondaryJob = new UpdateSecondaryActionJob(this.activity, this.state, null);
                M4.y_2.s(scope, null, 0, secondaryJob, 3);
                Unit result = Unit.INSTANCE;
                return result;
            }
        }
    }
}

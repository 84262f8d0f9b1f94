/*
 * Runs one of four follow-up actions by taskId. Id 0 opens the configured update URL through the
 * activity's APK updater. Id 1 launches SubscriptionRefresher in the home view model's scope. Id 2
 * calls j on the target. Any other id refreshes the profile view model. Each branch returns Unit
 * immediately.
 */
package app.di;

import app.home.HomeViewModel;
import app.home.SubscriptionRefresher;
import app.profile.ProfileViewModel;
import app.update.ApkUpdater;

import com.drarirel.app.MainActivity;
import com.drarirel.app.R;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class TaskRunner implements B4.a_2 {
    public final int taskId;
    public final Object target;

    public TaskRunner(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public Object c() {
        switch (this.taskId) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.target;
                ApkUpdater apkUpdater = mainActivity.getApkUpdater();
                String updateUrl = apkUpdater.context.getString(R.string.update_update_url);
                Intrinsics.checkNotNullExpressionValue(updateUrl, "getString(...)");
                apkUpdater.openUrl(updateUrl);
                break;
            }
            case 1: {
                HomeViewModel homeViewModel = (HomeViewModel) this.target;
                // The refresh runs on the IO dispatcher, off the main thread, and is cancelled
                // together with the view model scope.
                BuildersKt.launch(ViewModelKt.getViewModelScope(homeViewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new SubscriptionRefresher(homeViewModel, null));
                break;
            }
            case 2:
                ((B4.e_2) this.target).j(null, null);
                break;
            default:
                ((ProfileViewModel) this.target).refresh();
        }
        return Unit.INSTANCE;
    }
}

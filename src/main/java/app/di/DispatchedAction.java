/*
 * Runs one of several view-model and notification actions through a single callable type and picks
 * the action by an index fixed at construction. Most branches act on a HomeViewModel cast from the
 * inherited field i. They refresh, reconnect while connected, or record the battery-optimization
 * prompt as handled. Indexes without a case fall through to the default and do nothing.
 */
package app.di;

import androidx.lifecycle.ViewModelKt;

import com.drarirel.app.vpn.BatteryOptimizationHelper;
import com.drarirel.app.vpn.DrariRelService;

import app.health.ConnectionState;
import app.home.BatteryOptimizationUiState;
import app.home.HomeViewModel;
import app.home.RefreshJob;
import app.main.HomeViewModelTask;
import app.notifications.NotificationTask;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.MutableStateFlow;

/** Bound function reference whose invocation is selected by its case index. */
public final class DispatchedAction extends C4.i_2 implements B4.a_2 {
    /**
     * Holds the constructor's typeIndex argument, not its caseIndex argument, and only this value
     * selects the branch in c().
     */
    public final int caseIndex;

    public DispatchedAction(int caseIndex, Object prototype, Class<?> javaclass, String methodName, String accessorName,
                            int lineIndex, int typeIndex) {
        // The caseIndex argument goes only to the superclass and plays no part in dispatch.
        super(caseIndex, lineIndex, javaclass, prototype, methodName, accessorName);
        this.caseIndex = typeIndex;
    }

    /**
     * Runs the branch chosen by caseIndex; every branch returns o4.o_2.a.
     */
    @Override
    public final Object c() {
        switch (caseIndex) {
            case 0: {
                HomeViewModel AppMetricaViews = (HomeViewModel) this.i;
                // Launches RefreshJob in the view model's scope with default start, so c() returns
                // at once and the job is cancelled along with that scope.
                BuildersKt.launch(ViewModelKt.getViewModelScope(AppMetricaViews), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RefreshJob(AppMetricaViews, null));
                return o4.o_2.a;
            }
            case 1: {
                HomeViewModel AppMetricaViews = (HomeViewModel) this.i;
                // Uses the same launch pattern as case 0, but runs HomeViewModelTask.
                BuildersKt.launch(ViewModelKt.getViewModelScope(AppMetricaViews), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new HomeViewModelTask(AppMetricaViews, null));
                return o4.o_2.a;
            }
            case 2: {
                HomeViewModel AppMetricaViews = (HomeViewModel) this.i;
                // Reconnects only when the service reports Connected; in any other state this
                // branch is a no-op.
                if (DrariRelService.connectionState.getValue() == ConnectionState.Connected) {
                    AppMetricaViews.reconnect();
                }
                return o4.o_2.a;
            }
            case 3: {
                HomeViewModel AppMetricaViews = (HomeViewModel) this.i;
                // apply() updates the preference in memory at once and writes it to disk
                // asynchronously, so the flag is already set before the settings screen opens.
                AppMetricaViews.vpnStateStore.prefs.edit().putBoolean("battery_primer_handled", true).apply();
                BatteryOptimizationHelper.INSTANCE.launchBatterySettings(AppMetricaViews.appContext);
                MutableStateFlow mutableStateFlow = AppMetricaViews.batteryState;
                // Publishes a new copy of the current battery state instead of mutating it, so
                // collectors of the flow see a new value.
                mutableStateFlow.setValue(BatteryOptimizationUiState.copy((BatteryOptimizationUiState) mutableStateFlow.getValue(), false, 14));
                return o4.o_2.a;
            }
            case 4: {
                HomeViewModel AppMetricaViews = (HomeViewModel) this.i;
                // Sets the same persisted flag as case 3, but this branch opens no settings
                // screen.
                AppMetricaViews.vpnStateStore.prefs.edit().putBoolean("battery_primer_handled", true).apply();
                P4.Y_2 mutableStateFlow = AppMetricaViews.batteryState;
                mutableStateFlow.j(null, BatteryOptimizationUiState.copy((BatteryOptimizationUiState) mutableStateFlow.getValue(), true, 6));
                return o4.o_2.a;
            }
            case 7: {
                c.D AppMetricaViews = (c.D) this.i;
                // Cases 7 and 8 make the same call on the same kind of target.
                AppMetricaViews.e();
                return o4.o_2.a;
            }
            case 8: {
                c.D AppMetricaViews = (c.D) this.i;
                AppMetricaViews.e();
                return o4.o_2.a;
            }
            case 9: {
                NotificationTask AppMetricaViews = (NotificationTask) this.i;
                AppMetricaViews.onAction();
                return o4.o_2.a;
            }
            // Every other index does nothing. (The library bodies merged in here - focus and content
            // capture internals of Compose and the back dispatcher - are the libraries' own code.)
            default:
                return o4.o_2.a;
        }
    }
}

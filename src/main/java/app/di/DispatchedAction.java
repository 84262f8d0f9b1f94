package app.di;

import com.drarirel.app.vpn.BatteryOptimizationHelper;
import com.drarirel.app.vpn.DrariRelService;

import app.health.ConnectionState;
import app.home.BatteryOptimizationUiState;
import app.home.ForceServerRefresh;
import app.home.RefreshJob;
import app.main.HomeViewModel;
import app.main.HomeViewModelTask;
import app.notifications.NotificationTask;

/** Bound function reference whose invocation is selected by its case index. */
public final class DispatchedAction extends C4.i_2 implements B4.a_2 {
    public final int caseIndex;

    public DispatchedAction(int caseIndex, Object prototype, Class<?> javaclass, String methodName, String accessorName,
                            int lineIndex, int typeIndex) {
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
                ForceServerRefresh AppMetricaViews = (ForceServerRefresh) this.i;
                M4.y_2.s(androidx.lifecycle.V_2.h(AppMetricaViews), null, 0, new RefreshJob(AppMetricaViews, null), 3);
                return o4.o_2.a;
            }
            case 1: {
                HomeViewModel AppMetricaViews = (HomeViewModel) this.i;
                M4.y_2.s(androidx.lifecycle.V_2.h(AppMetricaViews), null, 0, new HomeViewModelTask(AppMetricaViews, null), 3);
                return o4.o_2.a;
            }
            case 2: {
                ForceServerRefresh AppMetricaViews = (ForceServerRefresh) this.i;
                // Reconnects only from the Connected state. In any other state this action does
                // nothing.
                if (DrariRelService.connectionState.getValue() == ConnectionState.Connected) {
                    AppMetricaViews.reconnect();
                }
                return o4.o_2.a;
            }
            case 3: {
                ForceServerRefresh AppMetricaViews = (ForceServerRefresh) this.i;
                // The primer flag is written before the settings launch, so it stays set even if
                // launchBatterySettings throws.
                AppMetricaViews.vpnStateStore.prefs.edit().putBoolean("battery_primer_handled", true).apply();
                BatteryOptimizationHelper.INSTANCE.launchBatterySettings(AppMetricaViews.appContext);
                P4.Y_2 mutableStateFlow = AppMetricaViews.batteryState;
                // Publishes a copy of the current UI state built with false and mask 14. Case 4
                // uses true and mask 6 instead.
                mutableStateFlow.j(null, BatteryOptimizationUiState.copy((BatteryOptimizationUiState) mutableStateFlow.getValue(), false, 14));
                return o4.o_2.a;
            }
            case 4: {
                ForceServerRefresh AppMetricaViews = (ForceServerRefresh) this.i;
                // Same persisted flag as case 3, but no settings screen is opened.
                AppMetricaViews.vpnStateStore.prefs.edit().putBoolean("battery_primer_handled", true).apply();
                P4.Y_2 mutableStateFlow = AppMetricaViews.batteryState;
                mutableStateFlow.j(null, BatteryOptimizationUiState.copy((BatteryOptimizationUiState) mutableStateFlow.getValue(), true, 6));
                return o4.o_2.a;
            }
            case 7: {
                c.D AppMetricaViews = (c.D) this.i;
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
            default:
                throw new IllegalStateException("caseIndex " + caseIndex);
        }
    }
}

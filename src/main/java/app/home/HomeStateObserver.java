/*
 * Single collector whose kind selects which upstream value it receives and which HomeViewModel
 * state it updates. Kinds 0, 1 and 4 react to connection states, 2 to watchdog events, 3 to
 * entitlement changes, 5 to error message resources, 6 to server-selection text, and any other
 * kind to API events. Each branch writes straight into the view model's state holders or retry job
 * fields and returns o4.o_2.a. Kind 4 keeps the retry bookkeeping (reconnectJob, attemptCounter)
 * that other code reads.
 */
package app.home;

import M4.h0_2;

import P4.Y_2;

import android.os.SystemClock;

import app.health.ConnectionState;
import app.health.PortLookup;

import kotlin.NoWhenBranchMatchedException;

public final class HomeStateObserver implements P4.g_2 {
    public final int kind;
    public final HomeViewModel viewModel;

    public HomeStateObserver(HomeViewModel homeViewModel, int kind) {
        this.kind = kind;
        this.viewModel = homeViewModel;
    }

    @Override // P4.g_2
    public final Object d(Object value, kotlin.coroutines.Continuation continuation) {
        final HomeViewModel homeViewModel = this.viewModel;
        switch (this.kind) {
            case 0:
                // Dispatches on the enum ordinal; an ordinal above 4 throws
                // NoWhenBranchMatchedException, and ordinals 1 and 3 cause no change.
                int ordinal = ((ConnectionState) value).ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal != 3) {
                                if (ordinal != 4) {
                                    throw new NoWhenBranchMatchedException();
                                }
                                homeViewModel.isChecking.j(null, Boolean.FALSE);
                            }
                        } else {
                            // Builds a HostnameRefresher for the view model and passes it to
                            // M4.y_2.s; the returned value is not kept, unlike the retry job in
                            // kind 4.
                            M4.y_2.s(androidx.lifecycle.V_2.h(homeViewModel), null, 0, new HostnameRefresher(homeViewModel, null), 3);
                        }
                    }
                } else {
                    homeViewModel.pendingSelection.i(null);
                    homeViewModel.isChecking.j(null, Boolean.FALSE);
                    Y_2 statusMessage = homeViewModel.statusMessageRes;
                    Integer messageRes = (Integer) statusMessage.getValue();
                    // The status message is cleared only when it holds this one specific resource
                    // id; any other message stays visible.
                    if (messageRes != null && messageRes.intValue() == 2131624040) {
                        statusMessage.i(null);
                    }
                }
                return o4.o_2.a;
            case 1:
                // Ordinals 0 to 4 change no view model state here; the elapsedRealtime result at
                // ordinal 1 is discarded, and an ordinal above 4 throws.
                int ordinal2 = ((ConnectionState) value).ordinal();
                if (ordinal2 != 0) {
                    if (ordinal2 != 1) {
                        if (ordinal2 != 2 && ordinal2 != 3 && ordinal2 != 4) {
                            throw new NoWhenBranchMatchedException();
                        }
                    } else {
                        SystemClock.elapsedRealtime();
                    }
                }
                return o4.o_2.a;
            case 2:
                app.health.WatchdogEvent event = (app.health.WatchdogEvent) value;
                Y_2 messageState = homeViewModel.serverSelectionState;
                String str;
                // Message events supply their own text, checking and rerouting events map to fixed
                // text, and healthy, failed and idle events write null to clear the message. Any
                // other event type throws.
                if (event instanceof app.health.WatchdogMessage) {
                    str = ((app.health.WatchdogMessage) event).message;
                } else if (event instanceof app.health.WatchdogChecking) {
                    str = "\u041f\u0440\u043e\u0432\u0435\u0440\u044f\u0435\u043c \u0441\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435...";
                } else if (event instanceof app.health.WatchdogRerouting) {
                    str = "\u0421\u043e\u0435\u0434\u0438\u043d\u0435\u043d\u0438\u0435 \u043d\u0435\u0441\u0442\u0430\u0431\u0438\u043b\u044c\u043d\u043e, \u043f\u0435\u0440\u0435\u043a\u043b\u044e\u0447\u0430\u0435\u043c \u043c\u0430\u0440\u0448\u0440\u0443\u0442...";
                } else if (!(event instanceof app.health.WatchdogHealthy) && !(event instanceof app.health.WatchdogFailed) && !C4.k_2.a(event, app.health.WatchdogIdle.INSTANCE)) {
                    throw new NoWhenBranchMatchedException();
                } else {
                    str = null;
                }
                messageState.i(str);
                return o4.o_2.a;
            case 3:
                app.billing.EntitlementState entitlementState = (app.billing.EntitlementState) value;
                Y_2 lockedState = homeViewModel.isLocked;
                // Lock state is recomputed from entitlementCache.hasAccess(), not from the emitted
                // entitlement value; no access means locked.
                lockedState.j(null, Boolean.valueOf(!homeViewModel.entitlementCache.hasAccess()));
                return o4.o_2.a;
            case 4:
                ConnectionState connectionState = (ConnectionState) value;
                // Any state other than Failed drops the retry job reference after handing the job
                // a(null); only Connected and Disconnected also reset the attempt counter, so
                // other non-failed states keep the count.
                if (connectionState != ConnectionState.Failed) {
                    h0_2 job = homeViewModel.reconnectJob;
                    if (job != null) {
                        job.a(null);
                    }
                    homeViewModel.reconnectJob = null;
                    if (connectionState == ConnectionState.Connected || connectionState == ConnectionState.Disconnected) homeViewModel.attemptCounter = 0;
                } else {
                    h0_2 currentJob = homeViewModel.reconnectJob;
                    // A new retry is scheduled only when no job is stored or the stored job's b()
                    // returns false, so repeated Failed emissions do not stack retries.
                    if (currentJob == null || !currentJob.b()) {
                        int attempt = homeViewModel.attemptCounter;
                        long[] delays = PortLookup.delaysMs;
                        // attemptCounter indexes PortLookup.delaysMs for attempts 0 to 2; for
                        // example, attempt 1 uses delaysMs[1]. A count of 3 or more, or a negative
                        // one, yields no delay, so no retry is scheduled. The counter is not
                        // incremented in this branch.
                        Long delay = (attempt >= 0 && attempt < 3) ? Long.valueOf(delays[attempt]) : null;
                        if (delay != null) {
                            long longValue = delay.longValue();
                            homeViewModel.reconnectJob = M4.y_2.s(androidx.lifecycle.V_2.h(homeViewModel), null, 0, new ForegroundRetryTask(longValue, homeViewModel, null), 3);
                        }
                    }
                }
                return o4.o_2.a;
            case 5:
                Integer errorRes = (Integer) value;
                // A null error is ignored; a non-null one is shown, locks the screen when it
                // equals one specific resource id, and is then cleared at the connection manager.
                if (errorRes != null) {
                    Y_2 statusState = homeViewModel.statusMessageRes;
                    statusState.j(null, errorRes);
                    if (errorRes.intValue() == 2131624045) {
                        homeViewModel.isLocked.j(null, Boolean.TRUE);
                    }
                    homeViewModel.connectionManager.getStatusMessage().setValue(null);
                }
                return o4.o_2.a;
            case 6:
                String text = (String) value;
                // Null text is ignored here, so only the watchdog branch (kind 2) can clear this
                // message.
                if (text != null) {
                    Y_2 selectionState = homeViewModel.serverSelectionState;
                    selectionState.j(null, text);
                }
                return o4.o_2.a;
            default:
                app.api.ApiEvent apiEvent = (app.api.ApiEvent) value;
                // Every API event shows the upsell screen; the event's content is not read.
                homeViewModel.showUpsellScreen();
                return o4.o_2.a;
        }
    }
}

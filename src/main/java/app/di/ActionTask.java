/*
 * Runs one of eleven click actions chosen by taskId, casting the untyped target and extra to
 * whatever that branch expects. The actions are: open an APK download, end a login wait, set a
 * list filter, open the update page, launch account deletion, redeem a code, pass a string to a
 * handler, show a toast, share a link, confirm onboarding, or simply run a completion callback.
 * Every branch returns Unit. The work launched in coroutines runs after c has returned.
 */
package app.di;

import androidx.compose.runtime.State;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import app.connect.AuthStore;
import settings.AccountDeleteJob;
import app.profile.ProfileViewModel;
import app.release.UpdateInfo;
import app.settings.ListFilter;
import app.ui.state.LoginViewModel;
import app.update.ApkUpdater;
import app.welcome.ShareLinkState;
import app.welcome.WelcomeViewModel;

import com.drarirel.app.MainActivity;
import com.drarirel.app.R;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.flow.MutableStateFlow;

import subscription.RedeemCodeJob;
import subscription.SubscriptionViewModel;

public final class ActionTask implements B4.a_2 {
    public final Object extra;
    public final int taskId;
    public final Object target;

    /**
     * target and extra must match the types that the taskId branch casts. A mismatch only shows up
     * as a ClassCastException when c runs.
     */
    public ActionTask(Object target, int taskId, Object extra) {
        this.target = target;
        this.taskId = taskId;
        this.extra = extra;
    }

    @Override
    public Object c() {
        switch (this.taskId) {
            case 0: {
                MainActivity mainActivity = (MainActivity) this.target;
                UpdateInfo updateInfo = (UpdateInfo) this.extra;
                ApkUpdater apkUpdater = mainActivity.getApkUpdater();
                String updateUrl = updateInfo.apkUrl;
                // Fall back to the default download link when none was supplied.
                if (updateUrl != null) {
                    // A URL that passes the K4.g_2.f0 check is dropped, so it falls through to the
                    // default link, just as a null URL does.
                    if (K4.g_2.f0(updateUrl)) {
                        updateUrl = null;
                    }
                    if (updateUrl == null) {
                        updateUrl = "https://downloads.example/download/vpn-client.apk";
                    }
                } else {
                    updateUrl = "https://downloads.example/download/vpn-client.apk";
                }
                apkUpdater.openUrl(updateUrl);
                break;
            }
            case 1: {
                LoginViewModel loginViewModel = (LoginViewModel) this.target;
                Boolean hidden = Boolean.FALSE;
                MutableStateFlow<Boolean> inProgress = loginViewModel.inProgress;
                // inProgress is reset to false before the extra callback runs, so the callback
                // sees the view model idle.
                inProgress.setValue(hidden);
                ((B4.a_2) this.extra).c();
                break;
            }
            case 2:
                ((androidx.compose.runtime.MutableState) this.extra).setValue((ListFilter) this.target);
                break;
            case 3: {
                Context context = (Context) this.extra;
                String updateUrl = context.getString(R.string.update_update_url);
                Intrinsics.checkNotNullExpressionValue(updateUrl, "getString(...)");
                ((androidx.compose.ui.platform.UriHandler) this.target).openUri(updateUrl);
                break;
            }
            case 4: {
                Boolean hidden = Boolean.FALSE;
                ((androidx.compose.runtime.MutableState) this.extra).setValue(hidden);
                ProfileViewModel profileViewModel = (ProfileViewModel) this.target;
                // The dialog state is set false first. The deletion job then runs in the view
                // model scope, so it outlives this callback but is cancelled with the view model.
                BuildersKt.launch(ViewModelKt.getViewModelScope(profileViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new AccountDeleteJob(profileViewModel, null));
                break;
            }
            case 5: {
                androidx.compose.runtime.MutableState codeState = (androidx.compose.runtime.MutableState) this.extra;
                // The code is read from the state and passed through K4.g_2.z0 before launching.
                // Clearing the state afterwards does not affect the job, because it already holds
                // its own immutable String.
                String code = K4.g_2.z0((String) codeState.getValue()).toString();
                SubscriptionViewModel subscriptionViewModel = (SubscriptionViewModel) this.target;
                Intrinsics.checkNotNullParameter(code, "code");
                BuildersKt.launch(ViewModelKt.getViewModelScope(subscriptionViewModel), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new RedeemCodeJob(subscriptionViewModel, code, null));
                codeState.setValue("");
                break;
            }
            case 6:
                ((B4.c_2) this.target).invoke((String) this.extra);
                break;
            case 7: {
                Context context = (Context) this.target;
                // The toast is shown before the extra callback runs.
                Toast.makeText(context, context.getString(R.string.action_done_toast), Toast.LENGTH_SHORT).show();
                ((B4.a_2) this.extra).c();
                break;
            }
            case 8: {
                State shareState = (androidx.compose.runtime.MutableState) this.extra;
                String link = ((ShareLinkState) shareState.getValue()).link;
                // An unavailable share state yields no link. A link for which K4.g_2.f0 holds is
                // also skipped, so no chooser opens.
                if (!((ShareLinkState) shareState.getValue()).isAvailable()) {
                    link = null;
                }
                Context context = (Context) this.target;
                Intrinsics.checkNotNullParameter(context, "context");
                Unit unit = Unit.INSTANCE;
                if (link != null && !K4.g_2.f0(link)) {
                    Object outcome;
                    // Any Throwable from building or starting the chooser, such as a missing
                    // activity, is caught and turned into a result value instead of crashing the
                    // click.
                    try {
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.TEXT", context.getString(R.string.scr_7_share_text_with_link, link));
                        context.startActivity(Intent.createChooser(intent, context.getString(R.string.scr_7_share_legal)));
                        outcome = unit;
                    } catch (Throwable throwable) {
                        outcome = f5.d_2.m(throwable);
                    }
                    boolean failed = outcome instanceof Result.Failure;
                }
                return unit;
            }
            case 9: {
                WelcomeViewModel welcomeViewModel = (WelcomeViewModel) this.target;
                AuthStore tokenStore = welcomeViewModel.tokenStore;
                // Both flags are written through separate editors with apply, which commits
                // asynchronously. publishState then runs, and the extra state is set true last.
                tokenStore.prefs.edit().putBoolean("id_saved_confirmed", true).apply();
                tokenStore.prefs.edit().putBoolean("onboarding_done", true).apply();
                welcomeViewModel.publishState();
                Boolean confirmed = Boolean.TRUE;
                ((androidx.compose.runtime.MutableState) this.extra).setValue(confirmed);
                break;
            }
            // Every taskId above 9 comes here. The null check throws if no callback was supplied
            // as extra.
            default: {
                B4.a_2 onComplete = (B4.a_2) this.extra;
                Intrinsics.checkNotNullParameter(onComplete, "onComplete");
                onComplete.c();
                break;
            }
        }
        return Unit.INSTANCE;
    }
}

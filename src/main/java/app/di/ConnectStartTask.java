/*
 * Runs when the main activity starts the connect flow. It resets an APK update that is Failed or
 * Ready to Disconnected, resumes the update in the given scope if it is still Connecting, and then
 * always launches LaunchGateRecheckJob with the context and both Compose states. Both jobs are
 * only launched here, so c returns before either finishes.
 */
package app.di;

import android.content.Context;

import app.update.ApkUpdater;
import app.update.UpdateState.Connecting;
import app.update.UpdateState.Disconnected;
import app.update.UpdateState.Failed;
import app.update.UpdateState.Ready;

import com.drarirel.app.MainActivity;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class ConnectStartTask implements B4.a_2 {
    public final MainActivity activity;
    public final CoroutineScope scope;
    public final Context context;
    public final androidx.compose.runtime.MutableState stateA;
    public final androidx.compose.runtime.MutableState stateB;

    public ConnectStartTask(MainActivity activity, CoroutineScope scope, Context context, androidx.compose.runtime.MutableState stateA, androidx.compose.runtime.MutableState stateB) {
        this.activity = activity;
        this.scope = scope;
        this.context = context;
        this.stateA = stateA;
        this.stateB = stateB;
    }

    @Override
    public Object c() {
        MainActivity mainActivity = this.activity;
        // An interrupted (failed) update, or one handed to the installer that the user came back
        // from, is reset to Disconnected through stateFlow before the state is read again for the
        // Connecting check, so the update can be taken again.
        Object updateState = mainActivity.getApkUpdater().stateFlow.getValue();
        if (updateState instanceof Failed || updateState instanceof Ready) {
            ApkUpdater apkUpdater = mainActivity.getApkUpdater();
            Disconnected disconnected = Disconnected.INSTANCE;
            MutableStateFlow stateFlow = apkUpdater.stateFlow;
            stateFlow.setValue(disconnected);
        }
        // A state that was just reset cannot be Connecting, so the resume job only starts for an
        // update that was already in progress.
        boolean connecting = mainActivity.getApkUpdater().stateFlow.getValue() instanceof Connecting;
        if (connecting) {
            BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new UpdateResumeJob(mainActivity, null));
        }
        Context context = this.context;
        // Launched whatever the update state is. The two states are passed through untouched for
        // the recheck job to use.
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LaunchGateRecheckJob(mainActivity, context, stateA, stateB, null));
        return Unit.INSTANCE;
    }
}

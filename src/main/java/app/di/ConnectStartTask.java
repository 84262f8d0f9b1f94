package app.di;

import android.content.Context;

import app.update.ApkUpdater;
import app.update.Connecting;
import app.update.Disconnected;
import app.update.Interrupted;

import com.drarirel.app.MainActivity;

import kotlin.Unit;

public final class ConnectStartTask implements B4.a_2 {
    public final MainActivity activity;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final Context context;
    public final J.a0_2 stateA;
    public final J.a0_2 stateB;

    public ConnectStartTask(MainActivity activity, kotlinx.coroutines.CoroutineScope scope, Context context, J.a0_2 stateA, J.a0_2 stateB) {
        this.activity = activity;
        this.scope = scope;
        this.context = context;
        this.stateA = stateA;
        this.stateB = stateB;
    }

    @Override
    public Object c() {
        MainActivity mainActivity = this.activity;
        // An Interrupted state is reset to Disconnected through stateFlow before the state is read
        // again for the Connecting check.
        if (((P4.Y_2) mainActivity.getApkUpdater().stateHolder.h).getValue() instanceof Interrupted) {
            ApkUpdater apkUpdater = mainActivity.getApkUpdater();
            Disconnected disconnected = Disconnected.INSTANCE;
            P4.Y_2 stateFlow = apkUpdater.stateFlow;
            stateFlow.j(null, disconnected);
        }
        boolean connecting = ((P4.Y_2) mainActivity.getApkUpdater().stateHolder.h).getValue() instanceof Connecting;
        kotlinx.coroutines.CoroutineScope scope = this.scope;
        if (connecting) {
            // The resume job is launched only when the state is Connecting.
            M4.y_2.s(scope, null, 0, new UpdateResumeJob(mainActivity, null), 3);
        }
        J.a0_2 stateA = this.stateA;
        J.a0_2 stateB = this.stateB;
        Context context = this.context;
        // The startup job is launched on every call, after the optional resume job.
        M4.y_2.s(scope, null, 0, new StartupJob(mainActivity, context, stateA, stateB, null), 3);
        return Unit.INSTANCE;
    }
}

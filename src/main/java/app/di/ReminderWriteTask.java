/*
 * Coroutine body that, when enabled, stores the current time as last_reminder_at in the activity's
 * token store preferences. a makes a fresh instance bound to a new continuation, and j builds such
 * an instance and runs f on it at once with Unit.
 */
package app.di;

import app.connect.AuthStore;

import com.drarirel.app.MainActivity;

import kotlin.Unit;

public final class ReminderWriteTask extends u4.i_2 implements B4.e_2 {
    public final boolean enabled;
    public final MainActivity activity;

    public ReminderWriteTask(boolean enabled, MainActivity activity, s4.d_2 continuation) {
        super(2, continuation);
        this.enabled = enabled;
        this.activity = activity;
    }

    @Override
    public s4.d_2 a(Object obj, s4.d_2 continuation) {
        return new ReminderWriteTask(this.enabled, this.activity, continuation);
    }

    @Override
    public Object f(Object obj) {
        f5.d_2.I(obj);
        if (this.enabled) {
            AuthStore tokenStore = this.activity.getTokenStore();
            long currentTimeMillis = System.currentTimeMillis();
            // The stored value is wall-clock milliseconds written with apply, which commits
            // asynchronously. It shifts if the device clock is changed.
            tokenStore.prefs.edit().putLong("last_reminder_at", currentTimeMillis).apply();
        }
        return Unit.INSTANCE;
    }

    @Override
    public Object j(Object obj, Object obj2) {
        // j returns Unit whatever f returns.
        ReminderWriteTask task = (ReminderWriteTask) a((kotlinx.coroutines.CoroutineScope) obj, (s4.d_2) obj2);
        Unit unit = Unit.INSTANCE;
        task.f(unit);
        return unit;
    }
}

package app.di;

import androidx.compose.runtime.Composer;

import com.drarirel.app.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * MainActivity's Compose content (the lambda that setContent composes): the root of the app's
 * screens, ActivityScreens.ActivityRoot. The kind is the lambda's number in the activity and selects
 * nothing else.
 */
public final class ActivityContent implements Function2<Composer, Integer, Unit> {
    public final MainActivity activity;
    public final int kind;

    public ActivityContent(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Composer composer, Integer changed) {
        // Skipped like any restartable lambda when its caller says nothing changed.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            ActivityScreensKt.ActivityRoot(activity, composer, 0);
        }
        return Unit.INSTANCE;
    }
}

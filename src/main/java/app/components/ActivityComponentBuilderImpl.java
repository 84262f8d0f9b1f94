/*
 * A Hilt builder for the activity component. activity() must be given a non-null activity before
 * build(), and build() then creates an ActivityComponentImpl from the singleton and retained
 * components given to the constructor.
 */
package app.components;

import android.app.Activity;

import app.di.ActivityComponentImpl;
import app.di.ActivityRetainedComponentImpl;
import app.di.AppComponentImpl;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

import java.util.Objects;

/**
 * Builds an activity component under the given singleton and retained components.
 */
public final class ActivityComponentBuilderImpl implements ActivityComponentBuilder {
  public final AppComponentImpl singletonImpl;

  public final ActivityRetainedComponentImpl activityRetainedImpl;

  public Activity activity;

  public ActivityComponentBuilderImpl(AppComponentImpl singletonImpl, ActivityRetainedComponentImpl activityRetainedImpl) {
    this.singletonImpl = singletonImpl;
    this.activityRetainedImpl = activityRetainedImpl;
  }

  @Override
  public ActivityComponentBuilder activity(Activity activity) {
    // Null is rejected at once with a NullPointerException. Returning this lets the calls chain.
    this.activity = Objects.requireNonNull(activity);
    return this;
  }

  @Override
  public ActivityComponent build() {
    // Throws when activity() was never called, so no component is built without an activity.
    dagger.internal.Preconditions.checkBuilderRequirement(activity, Activity.class);
    return new ActivityComponentImpl(singletonImpl, activityRetainedImpl);
  }
}

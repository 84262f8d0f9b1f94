/*
 * Holds the values a Hilt activity-retained component is built from. The caller assigns component
 * directly and supplies the holder through savedStateHandleHolder, both before calling build.
 */
package app.retained;

import app.di.ActivityRetainedComponentImpl;
import app.di.AppComponentImpl;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;

import java.util.Objects;

/**
 * Builds the activity-retained component under the singleton component set in {@link #component}.
 */
public final class ActivityRetainedBuilder implements ActivityRetainedComponentBuilder {
  public AppComponentImpl component;

  public SavedStateHandleHolder savedStateHandleHolder;

  @Override
  public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
    // A null holder throws here at once rather than later in build.
    this.savedStateHandleHolder = Objects.requireNonNull(holder);
    return this;
  }

  @Override
  public ActivityRetainedComponent build() {
    // Throws if savedStateHandleHolder was never called; the new component receives only
    // component, which is null if it was not assigned first.
    dagger.internal.Preconditions.checkBuilderRequirement(savedStateHandleHolder, SavedStateHandleHolder.class);
    return new ActivityRetainedComponentImpl(component);
  }
}

/*
 * Implements the retained component. It keeps the app component and creates activity component
 * builders wired to both itself and that app component. It serves the retained lifecycle through a
 * provider built once in the constructor.
 */
package app.di;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

import app.components.ActivityComponentBuilderImpl;

public final class ActivityRetainedComponentImpl extends ActivityRetainedComponentBase {

  public final AppComponentImpl singletonImpl;

  public final ActivityRetainedComponentImpl activityRetainedComponentImpl = this;

  public final dagger.internal.Provider provideActivityRetainedLifecycleProvider;

  public ActivityRetainedComponentImpl(AppComponentImpl singletonImpl) {
    this.singletonImpl = singletonImpl;
    // The provider is wrapped once per component instance, and every getActivityRetainedLifecycle
    // call reads through this wrapper.
    this.provideActivityRetainedLifecycleProvider = l4.a_2.a(new ActivityRetainedLifecycleProvider());
  }

  @Override
  public final ActivityComponentBuilder activityComponentBuilder() {
    return new ActivityComponentBuilderImpl(singletonImpl, activityRetainedComponentImpl);
  }

  @Override
  public final ActivityRetainedLifecycle getActivityRetainedLifecycle() {
    return (ActivityRetainedLifecycle) provideActivityRetainedLifecycleProvider.get();
  }
}

/*
 * Supplies the activity-retained lifecycle on each get() by calling Hilt's lifecycle module
 * factory, and returns it as a plain Object for untyped provider use.
 */
package app.di;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory;

public final class ActivityRetainedLifecycleProvider implements dagger.internal.Provider {
  @Override
  public final Object get() {
   return ActivityRetainedComponentManager_LifecycleModule_ProvideActivityRetainedLifecycleFactory.provideActivityRetainedLifecycle();
  }
}

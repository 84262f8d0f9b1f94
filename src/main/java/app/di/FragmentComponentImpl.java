/*
 * Implements the fragment component and delegates view model factory lookup to its parent activity
 * component.
 */
package app.di;

import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;

import app.support.ViewModelKeyMap;

public final class FragmentComponentImpl extends FragmentComponentBase {

  public final ActivityComponentImpl activityImpl;

  /**
   * Only the activity component is kept; the app and retained components passed in are not stored.
   */
  public FragmentComponentImpl(AppComponentImpl singletonImpl,
      ActivityRetainedComponentImpl activityRetainedImpl, ActivityComponentImpl activityImpl) {
    this.activityImpl = activityImpl;
  }

  @Override
  public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    return activityImpl.getHiltInternalFactoryFactory();
  }

  @Override
  public final ViewWithFragmentComponentBuilder viewWithFragmentComponentBuilder() {
    // The builder returned here holds no reference to this component or its parents.
    return new ViewModelKeyMap(2);
  }
}

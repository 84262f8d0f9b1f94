/*
 * A Hilt builder for the fragment component. fragment() must be given a non-null fragment before
 * build(), and build() then creates a FragmentComponentImpl from the singleton, retained and
 * activity components given to the constructor.
 */
package app.components;

import androidx.fragment.app.Fragment;

import app.di.ActivityComponentImpl;
import app.di.ActivityRetainedComponentImpl;
import app.di.AppComponentImpl;
import app.di.FragmentComponentImpl;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;

import java.util.Objects;

/**
 * Builds a fragment component under the given singleton, retained and activity components.
 */
public final class FragmentComponentBuilderImpl implements FragmentComponentBuilder {
  public final AppComponentImpl singletonImpl;

  public final ActivityRetainedComponentImpl activityRetainedImpl;

  public final ActivityComponentImpl activityImpl;

  public Fragment fragment;

  /**
   * The three parent components are fixed here, so one builder always builds under the same
   * activity.
   */
  public FragmentComponentBuilderImpl(AppComponentImpl singletonImpl, ActivityRetainedComponentImpl activityRetainedImpl,
      ActivityComponentImpl activityImpl) {
    this.singletonImpl = singletonImpl;
    this.activityRetainedImpl = activityRetainedImpl;
    this.activityImpl = activityImpl;
  }

  @Override
  public FragmentComponentBuilder fragment(Fragment fragment) {
    // Null is rejected at once with a NullPointerException. Returning this lets the calls chain.
    this.fragment = Objects.requireNonNull(fragment);
    return this;
  }

  @Override
  public FragmentComponent build() {
    // Throws when fragment() was never called, so no component is built without a fragment.
    dagger.internal.Preconditions.checkBuilderRequirement(fragment, Fragment.class);
    return new FragmentComponentImpl(singletonImpl, activityRetainedImpl, activityImpl);
  }
}

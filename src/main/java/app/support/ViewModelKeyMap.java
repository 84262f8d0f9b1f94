package app.support;

import android.view.View;

import app.di.ViewComponentImpl;

import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;

import java.util.LinkedHashMap;
import java.util.Objects;

/**
 * Two jobs share this class: ActivityComponentImpl fills {@link #map} with the view model keys, and
 * FragmentComponentImpl hands it out as the builder of view-with-fragment components.
 */
public final class ViewModelKeyMap implements ViewWithFragmentComponentBuilder {
  public final LinkedHashMap map;

  public View view;

  public ViewModelKeyMap(int expectedSize) {
    this.map = new LinkedHashMap(expectedSize);
  }

  @Override
  public ViewWithFragmentComponentBuilder view(View view) {
    this.view = Objects.requireNonNull(view);
    return this;
  }

  @Override
  public ViewWithFragmentComponent build() {
    dagger.internal.Preconditions.checkBuilderRequirement(view, View.class);
    return new ViewComponentImpl();
  }
}

/*
 * Implements the activity-level component. It holds the app and activity-retained components it
 * was built from and passes them, and itself, to the builders it creates for view models and
 * fragments. It also publishes the set of view model class names, which goes into the default
 * factory together with a new view model component builder.
 */
package app.di;

import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.internal.LazyClassKeyMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import app.components.FragmentComponentBuilderImpl;
import app.support.ViewModelKeyMap;

public final class ActivityComponentImpl extends ActivityComponentBase {

  public final AppComponentImpl singletonImpl;

  public final ActivityRetainedComponentImpl activityRetainedImpl;

  /**
   * Self-reference, so builders can receive this component through a field, as
   * fragmentComponentBuilder does.
   */
  public final ActivityComponentImpl activityComponentImpl = this;

  public ActivityComponentImpl(AppComponentImpl singletonImpl,
      ActivityRetainedComponentImpl activityRetainedImpl) {
    this.singletonImpl = singletonImpl;
    this.activityRetainedImpl = activityRetainedImpl;
  }

  @Override
  public final DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
    // Each call builds a new key map and a new ViewModelComponentBuilderImpl, so callers never
    // share an instance.
    return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(getViewModelKeys(), new ViewModelComponentBuilderImpl(singletonImpl, activityRetainedImpl));
  }

  @Override
  public final Map getViewModelKeys() {
    ViewModelKeyMap mapBuilder = new ViewModelKeyMap(17);
    // Every key maps to this same TRUE value, so the map carries class names and no per-entry
    // data.
    Boolean present = Boolean.TRUE;
    Map keys = (LinkedHashMap) mapBuilder.map;
    keys.put("app.ui.auth.AuthViewModel", present);
    keys.put("app.ui.home.HomeViewModel", present);
    keys.put("app.home.HomeViewModel", present);
    keys.put("app.ui.onboarding.OnboardingViewModel", present);
    keys.put("app.ui.settings.SettingsViewModel", present);
    keys.put("app.profile.ProfileViewModel", present);
    keys.put("app.ui.payment.PaymentViewModel", present);
    keys.put("subscription.SubscriptionViewModel", present);
    keys.put("app.welcome.WelcomeViewModel", present);
    // Nine keys are always inserted above, so the map is never empty here and callers get an
    // unmodifiable view that the returned map cannot change.
    Map map = keys.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(keys);
    return LazyClassKeyMap.of(map);
  }

  @Override
  public final ViewModelComponentBuilder getViewModelComponentBuilder() {
    return new ViewModelComponentBuilderImpl(singletonImpl, activityRetainedImpl);
  }

  @Override
  public final FragmentComponentBuilder fragmentComponentBuilder() {
    return new FragmentComponentBuilderImpl(singletonImpl, activityRetainedImpl, activityComponentImpl);
  }

  @Override
  public final ViewComponentBuilder viewComponentBuilder() {
    // Unlike the other builders, this one is created without any component reference.
    return new ViewFocusBuilder();
  }
}

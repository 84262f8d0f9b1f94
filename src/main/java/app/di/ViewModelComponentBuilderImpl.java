/*
 * Assembles a ViewModelComponentImpl for one view model scope. savedStateHandle and
 * viewModelLifecycle must both be set before build, which throws otherwise. build then fills nine
 * provider fields with group 1 SwitchingProviders, which construct view models from the app
 * component's bindings. The saved state handle and lifecycle are only checked here and are not
 * passed on.
 */
package app.di;

import androidx.lifecycle.SavedStateHandle;

import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.internal.Preconditions;

import java.util.Objects;

public final class ViewModelComponentBuilderImpl implements ViewModelComponentBuilder {
  public final AppComponentImpl component;

  public SavedStateHandle savedStateHandle;

  public ViewModelLifecycle viewModelLifecycle;

  /**
   * Only the app component is stored; the activity retained component argument is not kept.
   */
  public ViewModelComponentBuilderImpl(AppComponentImpl component, ActivityRetainedComponentImpl activityRetainedComponent) {
    this.component = component;
  }

  @Override
  public final ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
    this.savedStateHandle = Objects.requireNonNull(handle);
    return this;
  }

  @Override
  public final ViewModelComponentBuilder viewModelLifecycle(ViewModelLifecycle lifecycle) {
    this.viewModelLifecycle = Objects.requireNonNull(lifecycle);
    return this;
  }

  @Override
  public final ViewModelComponent build() {
    Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
    Preconditions.checkBuilderRequirement(viewModelLifecycle, ViewModelLifecycle.class);
    // Each build call creates a new component with new providers, and each of those providers
    // constructs a new view model on every get.
    ViewModelComponentImpl viewModelComponent = new ViewModelComponentImpl();
    // group 1 of SwitchingProvider creates the view models
    viewModelComponent.authViewModel = new SwitchingProvider(component, 0, 1);
    // loginViewModel receives id 1, which builds app.ui.home.HomeViewModel. homeViewModel receives
    // id 2, which builds app.home.HomeViewModel.
    viewModelComponent.loginViewModel = new SwitchingProvider(component, 1, 1);
    viewModelComponent.homeViewModel = new SwitchingProvider(component, 2, 1);
    viewModelComponent.onboardingViewModel = new SwitchingProvider(component, 3, 1);
    viewModelComponent.settingsViewModel = new SwitchingProvider(component, 4, 1);
    viewModelComponent.profileViewModel = new SwitchingProvider(component, 5, 1);
    viewModelComponent.paymentViewModel = new SwitchingProvider(component, 6, 1);
    viewModelComponent.subscriptionViewModel = new SwitchingProvider(component, 7, 1);
    viewModelComponent.welcomeViewModel = new SwitchingProvider(component, 8, 1);
    return viewModelComponent;
  }
}

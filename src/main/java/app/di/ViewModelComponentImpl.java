/*
 * Maps view model class names to their providers for Hilt's view model lookup, and offers no
 * assisted factories. The nine provider fields must be set before getHiltViewModelMap is called,
 * because their current values are copied into the map each time.
 */
package app.di;

import dagger.internal.DaggerCollections;
import dagger.internal.LazyClassKeyMap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ViewModelComponentImpl extends ViewModelComponentBase {
  public SwitchingProvider authViewModel;

  public SwitchingProvider loginViewModel;

  public SwitchingProvider homeViewModel;

  public SwitchingProvider onboardingViewModel;

  public SwitchingProvider settingsViewModel;

  public SwitchingProvider profileViewModel;

  public SwitchingProvider paymentViewModel;

  public SwitchingProvider subscriptionViewModel;

  public SwitchingProvider welcomeViewModel;

  @Override
  public Map getHiltViewModelMap() {
    // A LinkedHashMap, so iteration follows the put order below.
    LinkedHashMap entries = DaggerCollections.newLinkedHashMapWithExpectedSize(17);
    SwitchingProvider auth = this.authViewModel;
    // Keys are the class names of the view models.
    entries.put("app.ui.auth.AuthViewModel", auth);
    // The key app.ui.home.HomeViewModel maps to the loginViewModel provider, while
    // app.home.HomeViewModel maps to homeViewModel. These are two separate keys.
    entries.put("app.ui.home.HomeViewModel", loginViewModel);
    entries.put("app.home.HomeViewModel", homeViewModel);
    entries.put("app.ui.onboarding.OnboardingViewModel", onboardingViewModel);
    entries.put("app.ui.settings.SettingsViewModel", settingsViewModel);
    entries.put("app.profile.ProfileViewModel", profileViewModel);
    entries.put("app.ui.payment.PaymentViewModel", paymentViewModel);
    entries.put("subscription.SubscriptionViewModel", subscriptionViewModel);
    entries.put("app.welcome.WelcomeViewModel", this.welcomeViewModel);
    // After nine puts the map is never empty, so the unmodifiable wrapper is always returned.
    Map map = entries.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(entries);
    // LazyClassKeyMap lets callers look entries up by class while the keys stay strings.
    return LazyClassKeyMap.of(map);
  }

  @Override
  public Map getHiltViewModelAssistedMap() {
    // No view model here is registered for assisted injection, so this map is always empty.
    return Collections.emptyMap();
  }
}

package app.di;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Supplies the view model providers keyed by class name. No view model here takes assisted
 * arguments.
 */
public final class ViewModelMapHolder extends ViewModelComponentBase {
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
    // The builder's backing map is a LinkedHashMap, so iteration follows the put order below.
    A3.a_2 mapBuilder = new A3.a_2(17);
    SwitchingProvider auth = this.authViewModel;
    Map entries = (LinkedHashMap) mapBuilder.i;
    // Keys are the (shrunk) class names of the view models.
    entries.put("e4.c", auth);
    entries.put("X3.t", loginViewModel);
    entries.put("Z3.L", homeViewModel);
    entries.put("W3.i", onboardingViewModel);
    entries.put("b4.v", settingsViewModel);
    entries.put("c4.u", profileViewModel);
    entries.put("d4.x", paymentViewModel);
    entries.put("d4.M", subscriptionViewModel);
    entries.put("g4.k", this.welcomeViewModel);
    // The map is read-only after this, so a new view model needs its own put above.
    Map map = entries.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(entries);
    return new l4.b_2(map);
  }

  @Override
  public Map getHiltViewModelAssistedMap() {
    // Always empty, because no view model here uses assisted injection.
    return Collections.emptyMap();
  }
}

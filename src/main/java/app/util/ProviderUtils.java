package app.util;

import app.di.AppComponentImpl;
import app.di.SwitchingProvider;

/**
 * The scoped singleton bindings: the SwitchingProvider of group 0 for an id, built once.
 */
public final class ProviderUtils {
  private ProviderUtils() {
  }

  public static dagger.internal.Provider scoped(AppComponentImpl component, int id) {
    return l4.a_2.a(new SwitchingProvider(component, id, 0));
  }
}

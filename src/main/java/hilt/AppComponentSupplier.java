/*
 * Supplies Hilt's application component manager with the app's component. get() wraps the stored
 * application in an ApplicationContextModule and builds an AppComponentImpl around it.
 */
package hilt;

import app.di.AppComponentImpl;

import com.drarirel.app.DrariRelApp;

import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

/**
 * Creates the singleton component for the application's ApplicationComponentManager.
 */
public final class AppComponentSupplier implements ComponentSupplier {
  public final int kind;

  public final DrariRelApp app;

  public AppComponentSupplier(int kind, DrariRelApp app) {
    this.kind = kind;
    this.app = app;
  }

  @Override
  public Object get() {
    return new AppComponentImpl(new ApplicationContextModule(app));
  }
}

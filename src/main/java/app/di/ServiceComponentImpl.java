/*
 * Implements the service-level component, which keeps only a reference to the app component and
 * declares no methods of its own.
 */
package app.di;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

import app.health.ServiceEntryPoint;
import app.health.ServiceInjector;

public final class ServiceComponentImpl implements ServiceInjector, ServiceEntryPoint, ServiceComponent,
    GeneratedComponent {

  public final AppComponentImpl singletonImpl;

  public ServiceComponentImpl(AppComponentImpl singletonImpl) {
    this.singletonImpl = singletonImpl;
  }
}

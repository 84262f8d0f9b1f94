/*
 * Collects the Service that a Hilt service component is built for and creates the component under
 * the singleton component passed to the constructor. service must be called before build.
 */
package app.service;

import android.app.Service;

import app.di.AppComponentImpl;
import app.di.ServiceComponentImpl;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;

import java.util.Objects;

/**
 * Builds a service component under the singleton component.
 */
public final class ServiceComponentBuilderImpl implements ServiceComponentBuilder {
  public final AppComponentImpl singletonImpl;

  public Service service;

  public ServiceComponentBuilderImpl(AppComponentImpl singletonImpl) {
    this.singletonImpl = singletonImpl;
  }

  @Override
  public ServiceComponentBuilder service(Service service) {
    // A null service throws here at once rather than later in build.
    this.service = Objects.requireNonNull(service);
    return this;
  }

  @Override
  public ServiceComponent build() {
    // Throws if service was never set; the new component receives only singletonImpl.
    dagger.internal.Preconditions.checkBuilderRequirement(service, Service.class);
    return new ServiceComponentImpl(singletonImpl);
  }
}

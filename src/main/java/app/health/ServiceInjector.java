package app.health;

/**
 * The services' injector contract in the service component. No service has injected fields, so it
 * declares no members.
 */
public interface ServiceInjector {
}

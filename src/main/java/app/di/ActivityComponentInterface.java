package app.di;

/**
 * MainActivity's injector contract (Hilt's generated MainActivity_GeneratedInjector). The fields
 * are set by MainActivityInjector from the singleton component, so it declares no members.
 */
public interface ActivityComponentInterface {
}

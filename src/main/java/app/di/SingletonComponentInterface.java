package app.di;

/**
 * The application's injector contract (Hilt's generated DrariRelApp_GeneratedInjector). The
 * application has no injected fields, so it declares no members.
 */
public interface SingletonComponentInterface {
}

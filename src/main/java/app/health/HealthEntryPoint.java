package app.health;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * Entry point into the singleton component for the classes Hilt cannot inject (the quick settings
 * tile and the keepalive worker). They cast the result to AppComponentImpl and read its providers.
 */
@EntryPoint
@InstallIn(SingletonComponent.class)
public interface HealthEntryPoint {
}

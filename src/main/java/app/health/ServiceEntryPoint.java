package app.health;

/**
 * Entry point of the service component; it declares no members.
 */
public interface ServiceEntryPoint {
}

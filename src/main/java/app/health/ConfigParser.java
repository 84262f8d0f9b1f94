package app.health;

/** A parser that turns a share URI of one protocol into the config file its core reads. */
public interface ConfigParser {
}

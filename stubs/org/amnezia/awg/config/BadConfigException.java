// Stand-in for org.amnezia.awg.config.BadConfigException of amneziawg-android.
package org.amnezia.awg.config;

public final class BadConfigException extends Exception {
    public BadConfigException(String message) {
        super(message);
    }
}

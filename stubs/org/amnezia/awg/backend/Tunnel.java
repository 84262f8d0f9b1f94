// Stand-in for org.amnezia.awg.backend.Tunnel of amneziawg-android (the tunnel module has no Maven publication).
package org.amnezia.awg.backend;

public interface Tunnel {
    String getName();

    void onStateChange(State newState);

    enum State {
        DOWN,
        TOGGLE,
        UP;

        public static State of(boolean running) {
            return running ? UP : DOWN;
        }
    }
}

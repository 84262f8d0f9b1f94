/*
 * Holds one shared File that points at the /proc filesystem root.
 */
package app.health;

import java.io.File;

public abstract class ProcFs {
    public static final File procRoot = new File("/proc");
}

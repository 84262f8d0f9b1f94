/*
 * Holds another shared File for the /proc filesystem root.
 */
package app.health;

import java.io.File;

public abstract class ProcFsPaths {
    public static final File procRoot = new File("/proc");
}

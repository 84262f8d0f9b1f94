/*
 * Scans a proc-style directory for numeric entries, reads each entry's cmdline file and returns
 * the PIDs whose command line passes a text check against a caller-given needle. The caller
 * supplies the root, so a test directory can stand in for /proc. An entry that cannot be read is
 * passed over rather than failing the scan.
 */
package app.health;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.io.FilesKt;
import kotlin.text.Charsets;

public abstract class ProcessFinder {
    public static final File procRoot = new File("/proc");

    /**
     * Returns emptyList when the root is not a directory or listFiles returns null. Otherwise it
     * returns a new list of matches in directory-listing order.
     */
    public static List findPidsByCmdline(File procRoot, String cmdlineNeedle, int skipPid) {
        C4.k_2.e(procRoot, "procRoot");
        List emptyList = p4.u_2.h;
        if (!procRoot.isDirectory()) {
            return emptyList;
        }
        File[] listFiles = procRoot.listFiles();
        if (listFiles == null) {
            return emptyList;
        }
        ArrayList pids = new ArrayList();
        for (File file : listFiles) {
            String name = file.getName();
            C4.k_2.d(name, "getName(...)");
            Integer pid = K4.n_2.U(name);
            // Entries whose name yields no Integer, such as non-process files, are skipped. So is
            // skipPid, which lets the caller leave out one PID.
            if (pid != null && pid.intValue() != skipPid) {
                File cmdlineFile = new File(file, "cmdline");
                String cmdline = null;
                if (cmdlineFile.isFile()) {
                    try {
                        byte[] data = FilesKt.readBytes(cmdlineFile);
                        // cmdline separates arguments with NUL bytes. Turning each NUL into a
                        // space makes "a\0-b\0" into "a -b " before the result goes through the
                        // next step.
                        String replaced = new String(data, Charsets.UTF_8).replace((char) 0, ' ');
                        C4.k_2.d(replaced, "replace(...)");
                        cmdline = K4.g_2.z0(replaced).toString();
                    } catch (Exception e) {
                    }
                }
                // A cmdline that is absent, unreadable or empty, as for kernel threads, is never
                // checked against the needle.
                if (cmdline != null && cmdline.length() > 0 && K4.g_2.W(cmdline, cmdlineNeedle, false)) {
                    pids.add(pid);
                }
            }
        }
        return pids;
    }
}

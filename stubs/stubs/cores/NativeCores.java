// Stand-in for the native cores that the APK ships in its native library folder (libxray.so, libsingbox.so,
// libhysteria2.so, libudp2raw.so), which cannot run here. install() writes, under each core's file name, a launcher
// script that runs the matching Java stand-in of this package (SocksCore, Udp2RawCore) in a new JVM, and points the
// app's nativeLibraryDir at that folder when it has none (Robolectric leaves it null).
package stubs.cores;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class NativeCores {
    private NativeCores() {
    }

    /** Writes the launchers; returns the folder that holds them. */
    public static File install(Context context) throws IOException {
        ApplicationInfo info = context.getApplicationInfo();
        File dir = info.nativeLibraryDir != null
                ? new File(info.nativeLibraryDir)
                : new File(context.getFilesDir().getParentFile(), "lib");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String java = new File(System.getProperty("java.home"), "bin/java").getAbsolutePath();
        String classes = classesRoot();
        launcher(dir, "libxray.so", java, classes, "SocksCore", "xray");
        launcher(dir, "libsingbox.so", java, classes, "SocksCore", "sing-box");
        launcher(dir, "libhysteria2.so", java, classes, "SocksCore", "hysteria2");
        launcher(dir, "libudp2raw.so", java, classes, "Udp2RawCore", "udp2raw");
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = dir.getAbsolutePath();
        }
        return dir;
    }

    private static void launcher(File dir, String name, String java, String classes, String mainClass, String core)
            throws IOException {
        File file = new File(dir, name);
        String script = "#!/bin/sh\nexec " + quote(java) + " -XX:TieredStopAtLevel=1 -XX:+UseSerialGC -Xmx64m -cp "
                + quote(classes) + " stubs.cores." + mainClass + " " + core + " \"$@\"\n";
        Files.write(file.toPath(), script.getBytes(StandardCharsets.UTF_8));
        if (!file.setExecutable(true)) {
            throw new IOException("cannot make " + file + " executable");
        }
    }

    // The class folder (or jar) that holds this package.
    private static String classesRoot() throws IOException {
        URL url = NativeCores.class.getResource("SocksCore.class");
        if (url == null) {
            throw new IOException("stubs.cores classes not found");
        }
        String text = URLDecoder.decode(url.toString(), "UTF-8");
        if (text.startsWith("jar:file:")) {
            return text.substring("jar:file:".length(), text.indexOf("!/"));
        }
        if (text.startsWith("file:")) {
            return text.substring("file:".length(), text.length() - "stubs/cores/SocksCore.class".length());
        }
        throw new IOException("cannot run stubs.cores from " + text);
    }

    private static String quote(String value) {
        return "'" + value.replace("'", "'\\''") + "'";
    }
}

// Robolectric shadow of android.net.VpnService.Builder.establish(), which Robolectric answers with null: like the
// platform it gives no interface while the app is not prepared (VpnService.prepare not null; see
// ShadowVpnService.setPrepareResult), and otherwise one end of a pipe standing for the TUN interface. Its
// addDisallowedApplication (which Robolectric cannot run) refuses a package that is not installed, as the platform
// does, and keeps the others; the last interface established tells which apps it left out.
package stubs.cores;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    /** The apps left out of the last interface established. */
    public static volatile List<String> lastDisallowed = List.of();

    @RealObject private VpnService.Builder builder;
    private final List<String> disallowed = new ArrayList<>();

    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName) throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        disallowed.add(packageName);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        if (VpnService.prepare(RuntimeEnvironment.getApplication()) != null) {
            return null;
        }
        lastDisallowed = List.copyOf(disallowed);
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        pipe[1].close();
        return pipe[0];
    }
}

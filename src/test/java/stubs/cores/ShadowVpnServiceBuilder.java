// Robolectric shadow of android.net.VpnService.Builder.establish(), which Robolectric answers with null: like the
// platform it gives no interface while the app is not prepared (VpnService.prepare not null; see
// ShadowVpnService.setPrepareResult), and otherwise one end of a pipe standing for the TUN interface.
package stubs.cores;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    @Implementation
    protected ParcelFileDescriptor establish() throws IOException {
        if (VpnService.prepare(RuntimeEnvironment.getApplication()) != null) {
            return null;
        }
        ParcelFileDescriptor[] pipe = ParcelFileDescriptor.createPipe();
        pipe[1].close();
        return pipe[0];
    }
}

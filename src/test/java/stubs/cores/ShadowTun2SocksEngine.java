// Robolectric shadow that binds the natives of com.drarirel.app.vpn.Tun2SocksEngine (libhev-socks5-tunnel, which
// cannot load here) to the stand-in stubs.cores.Tun2SocksCore. Use with @Config(shadows = ShadowTun2SocksEngine.class):
// Robolectric then instruments Tun2SocksEngine, which also turns its System.loadLibrary into a no-op.
package stubs.cores;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.drarirel.app.vpn.Tun2SocksEngine", isInAndroidSdk = false)
public class ShadowTun2SocksEngine {
    @Implementation
    protected void TProxyStartService(String configPath, int fd) {
        Tun2SocksCore.start(configPath, fd);
    }

    @Implementation
    protected void TProxyStopService() {
        Tun2SocksCore.stop();
    }

    @Implementation
    protected long[] TProxyGetStats() {
        return Tun2SocksCore.stats();
    }
}

/*
 * Merges five upstream values (connection state, error message resource, debug info, selected
 * protocol and a config-preparing flag) into a HomeUiState. e receives the latest value of each
 * source plus a continuation, which is why super is given arity 6. It copies them into a fresh
 * combiner and calls f, which builds the state. The health, retry and battery fields of the result
 * always take the defaults set by the six-argument HomeUiState constructor.
 */
package app.home;

import app.health.ConnectionState;
import app.health.DebugInfo;
import app.health.VpnProtocol;

public final class HomeStateCombiner extends u4.i_2 implements B4.i_2 {
    public ConnectionState connection;
    public Integer errorMessageRes;
    public DebugInfo debugInfo;
    public VpnProtocol selectedProtocol;
    public boolean preparingConfig;

    public HomeStateCombiner(s4.d_2 continuation) {
        super(6, continuation);
    }

    @Override // B4.i_2
    public final Object e(Object connectionValue, Object errorValue, Object debugValue, Object protocolValue, Object preparingValue, Object continuationValue) {
        ConnectionState connectionState = (ConnectionState) connectionValue;
        Integer errorMessageRes = (Integer) errorValue;
        DebugInfo debugInfo = (DebugInfo) debugValue;
        VpnProtocol vpnProtocol = (VpnProtocol) protocolValue;
        boolean booleanValue = ((Boolean) preparingValue).booleanValue();
        s4.d_2 continuation = (s4.d_2) continuationValue;
        // Each call gets its own combiner instance, so values from one combination never overwrite
        // the fields read by another.
        HomeStateCombiner homeStateCombiner = new HomeStateCombiner(continuation);
        homeStateCombiner.connection = connectionState;
        homeStateCombiner.errorMessageRes = errorMessageRes;
        homeStateCombiner.debugInfo = debugInfo;
        homeStateCombiner.selectedProtocol = vpnProtocol;
        homeStateCombiner.preparingConfig = booleanValue;
        return homeStateCombiner.f(o4.o_2.a);
    }

    @Override
    public final Object f(Object result) {
        app.home.HomeUiState homeUiState;
        f5.d_2.I(result);
        ConnectionState connectionState = this.connection;
        // Mask 2016 is 32+64+128+256+512+1024; bits 1 to 16 are clear, so all five passed values
        // are used unchanged, and that constructor does not read the higher bits.
        homeUiState = new app.home.HomeUiState(connectionState, this.errorMessageRes, this.debugInfo, this.selectedProtocol, this.preparingConfig, 2016);
        return homeUiState;
    }
}

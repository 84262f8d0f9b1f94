/*
 * Mode 0 adds optional server and protocol query parameters to the base plus /vpn/config, then a
 * bearer Authorization header from label and the client's device headers. The fields are shared
 * between modes: first holds the client or the server list, second the server or the engine, third
 * the protocol or the network type, and label the token or a label.
 */
package app.api;

import app.health.NetworkType;

import com.drarirel.app.vpn.SmartConnectEngine;

import java.util.List;
import java.util.Map;

// Mode 0 builds the /vpn/config request for a base URL; mode 1 forwards probe results to SmartConnectEngine.
public final class VpnConfigRequest implements B4.c_2 {
    public final int mode;
    public final Object first;
    public final String label;
    public final Object second;
    public final Object third;

    public VpnConfigRequest(SomonApiClient somonApiClient, String token, String server, String protocol) {
        this.mode = 0;
        this.first = somonApiClient;
        this.label = token;
        this.second = server;
        this.third = protocol;
    }

    public VpnConfigRequest(List servers, SmartConnectEngine engine, String label, NetworkType networkType) {
        this.mode = 1;
        this.first = servers;
        this.second = engine;
        this.label = label;
        this.third = networkType;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0: {
                String base = (String) obj;
                String urlString = base.concat("/vpn/config");
                W4.p_2 urlBuilder = new W4.p_2();
                urlBuilder.d(null, urlString);
                W4.p_2 query = urlBuilder.b().f();
                String server = (String) this.second;
                // A parameter is added only when it is non-null and passes K4.g_2.f0, so a null
                // server sends no server parameter at all.
                if (server != null && !K4.g_2.f0(server)) {
                    query.a("server", server);
                }
                String protocol = (String) this.third;
                if (protocol != null && !K4.g_2.f0(protocol)) {
                    query.a("protocol", protocol);
                }
                W4.q_2 url = query.b();
                D0.q_2 requestBuilder = new D0.q_2();
                requestBuilder.b = url;
                requestBuilder.k("Authorization", "Bearer " + this.label);
                ((SomonApiClient) this.first).addDeviceHeaders(requestBuilder);
                requestBuilder.f();
                return requestBuilder.e();
            }
            default: {
                Map results = (Map) obj;
                List servers = (List) this.first;
                String label = this.label;
                // The map given to invoke is passed on together with the stored list, engine,
                // label and network type, and rankResults's value is returned unchanged.
                return SmartConnectEngine.rankResults(servers, (SmartConnectEngine) this.second, label, (NetworkType) this.third, results);
            }
        }
    }
}

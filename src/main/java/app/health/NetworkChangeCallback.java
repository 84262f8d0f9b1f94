/*
 * Relays ConnectivityManager callbacks to AminyxVpnService. Availability, capability and
 * link-property changes each call reconsider with a short reason label. A lost network is removed
 * from the service's seen collection, and only losing one that was held there triggers an
 * announcement.
 */
package app.health;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.util.Log;

import com.drarirel.app.vpn.AminyxVpnService;

/**
 * Forwards network changes to the VPN service.
 */
public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
	public final AminyxVpnService service;
	public final ConnectivityManager connectivity;
	
	public NetworkChangeCallback(final AminyxVpnService service, final ConnectivityManager connectivity) {
		super();
		this.service = service;
		this.connectivity = connectivity;
	}
	
	@Override
	public final void onAvailable(final Network network) {
		final ConnectivityManager connectivity = this.connectivity;
		this.service.reconsider(connectivity, network, "available");
	}
	
	@Override
	public final void onCapabilitiesChanged(final Network network, final NetworkCapabilities caps) {
		final ConnectivityManager connectivity = this.connectivity;
		this.service.reconsider(connectivity, network, "capabilities");
	}
	
	@Override
	public final void onLinkPropertiesChanged(final Network network, final LinkProperties props) {
		final ConnectivityManager connectivity = this.connectivity;
		this.service.reconsider(connectivity, network, "link");
	}
	
	@Override
	public final void onLost(final Network network) {
		// remove returns the previous entry, so held is true only if this network was in seen. A
		// repeated onLost for the same network finds nothing and announces nothing.
		final boolean held = this.service.seen.remove(network) != null;
		// The usable count is read after the removal, so it already excludes the lost network.
		Log.i("AminyxVpnService", "onLost(" + network + ") held=" + held + " usable=" + this.service.seen.size());
		if (held)
			this.service.announce("the network in use went away");
	}
}

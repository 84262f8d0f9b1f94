package app.home;

/**
 * Actions on the VPN connection.
 */
public enum VpnAction {

	/**
	 * Ordinals follow declaration order, 0 to 2. Reordering changes each constant's ordinal().
	 */
	Connect, Cancel, Disconnect;
}

/*
 * Function0 that returns either the engine's primary or secondary supplied value, chosen by a
 * fixed kind.
 */
package app.health;

import com.drarirel.app.vpn.SmartConnectEngine;

import kotlin.jvm.functions.Function0;

public final class SmartConnectSupplier implements Function0 {
	public final int kind;
	public final SmartConnectEngine engine;

	public SmartConnectSupplier(final SmartConnectEngine engine, final int kind) {
		this.kind = kind;
		this.engine = engine;
	}

	@Override
	public final Object invoke() {
		switch (this.kind) {
			case 0:
				return SmartConnectEngine.supplyPrimary(this.engine);
			// Every kind other than 0 picks the secondary supplier, not only 1.
			default:
				return SmartConnectEngine.supplySecondary(this.engine);
		}
	}
}

/*
 * Function1 that passes its argument, cast to String, together with a fixed index to
 * SmartConnectEngine.applyIndexed.
 */
package app.health;

import com.drarirel.app.vpn.SmartConnectEngine;

import kotlin.jvm.functions.Function1;

public final class SmartConnectLambda implements Function1 {
	public final int index;

	public SmartConnectLambda(final int index) {
		this.index = index;
	}

	@Override
	public final Object invoke(final Object o) {
		return SmartConnectEngine.applyIndexed(this.index, (String) o);
	}
}

/*
 * Coroutine lambda that merges the battery warning into the home state. Each call to g builds a
 * new instance, stores the home state, the banner state and the dismissed flag on it, and runs f.
 * f returns a HomeUiState copy that carries the new banner state and dismissed flag.
 */
package app.home;

import app.screen.HomeScreens;

/**
 * Applies the battery warning state to the home UI state.
 */
public final class BatteryStateLambda extends u4.i_2 implements B4.g_2 {

	public HomeUiState state;

	public BatteryOptimizationUiState uiState;

	public boolean dismissed;

	@Override
	public final Object f(Object input) {
		kotlin.ResultKt.throwOnFailure(input);
		HomeUiState current = this.state;
		// The mask 511 tells HomeUiState.copy which fields keep their current values, so the null
		// and zero arguments here do not overwrite them.
		return HomeUiState.copy(current, null, null, 0L, null, this.uiState, this.dismissed, 511);
	}

	@Override
	public final Object g(Object state, Object uiState, Object dismissed, Object completion) {
		// A new instance is used for each call, so concurrent emissions never share the stored
		// fields.
		BatteryStateLambda real = new BatteryStateLambda(4, (s4.d_2) completion);
		real.state = (HomeUiState) state; real.uiState = (BatteryOptimizationUiState) uiState; real.dismissed = ((java.lang.Boolean) dismissed).booleanValue();
		return real.f(o4.o_2.a);
	}

	public BatteryStateLambda(int argumentCount, s4.d_2 initData) {
		super(argumentCount, initData);
	}
}

/*
 * Six-argument combine step for the home state. e receives the current state, the health info, the
 * battery time, a numeric timestamp and a brand resource id. It stores them on a new instance and
 * runs f. f returns a copy of the state with those four values written, passing null and false for
 * the battery fields under mask 1567.
 */
package app.home;

import app.health.HealthState;

import app.screen.HomeScreens;

/**
 * Copies the combined health values into the home UI state.
 */
public final class StatusCombineLambda extends u4.i_2 implements B4.i_2 {

	public HomeUiState state;

	public HealthState connectionInfo;

	public Long batteryTime;

	public long timestamp;

	public Integer brandResId;

	public StatusCombineLambda(s4.d_2 completion) {
		super(6, completion);
	}

	@Override
	public final Object e(Object state, Object health, Object batteryTime, Object timestamp, Object brandResId, Object completion) {
		StatusCombineLambda real = new StatusCombineLambda((s4.d_2) completion);
		// The timestamp is read through Number.longValue, so any boxed numeric type works; a null
		// timestamp throws on unboxing.
		real.state = (HomeUiState) state; real.connectionInfo = (HealthState) health; real.batteryTime = (Long) batteryTime; real.timestamp = ((java.lang.Number) timestamp).longValue(); real.brandResId = (Integer) brandResId;
		return real.f(o4.o_2.a);
	}

	@Override
	public final Object f(Object input) {
		kotlin.ResultKt.throwOnFailure(input);
		HomeUiState current = this.state;
		// Mask 1567 selects which fields HomeUiState.copy keeps from current, so the null and
		// false battery arguments are not necessarily written.
		return HomeUiState.copy(current, this.connectionInfo, this.batteryTime, this.timestamp, this.brandResId, null, false, 1567);
	}
}

/*
 * Continuation for HomeViewModel.refreshServers. It records the resumed result, sets the label's
 * sign bit, and calls owner.refreshServers(false, this) again, so refreshServers can tell a
 * resumption from a fresh call.
 */
package app.home;

public final class StateContinuation extends u4.c_2 {

	public HomeViewModel savedViewModel;

	public boolean savedFlag;

	public Object result;

	public int label;

	public final HomeViewModel owner;

	public StateContinuation(HomeViewModel handler, u4.c_2 completion) {
		super(completion);
		this.owner = handler;
	}

	@Override
	public final Object f(Object input) {
		this.result = input;
		this.label = this.label | 0x80000000;
		return this.owner.refreshServers(false, this);
	}
}

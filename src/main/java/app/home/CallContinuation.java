/*
 * Continuation for Common.await. It stores the resumed result, sets the label's sign bit to mark
 * the resumption, and calls await again with itself.
 */
package app.home;

import app.common.Common;

public final class CallContinuation extends u4.c_2 {

	public Object result;

	public int label;

	@Override
	public final Object f(Object $result) {
		this.result = $result;
		this.label = this.label | 0x80000000;
		return Common.await(null, 0L, this);
	}

	public CallContinuation(s4.d_2 $completion) {
		super($completion);
	}
}

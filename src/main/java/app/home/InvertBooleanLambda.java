/*
 * Suspending lambda that returns the negation of its Boolean argument. j copies the value into a
 * new instance through a, and f returns the negated value, so true becomes false.
 */
package app.home;

import app.screen.HomeScreens;

public final class InvertBooleanLambda extends u4.i_2 implements B4.e_2 {

	public boolean value;

	@Override
	public final s4.d_2 a(Object value, s4.d_2 completion) {
		InvertBooleanLambda instance = new InvertBooleanLambda(2, completion);
		instance.value = ((java.lang.Boolean) value).booleanValue();
		return instance;
	}

	@Override
	public final Object f(Object input) {
		kotlin.ResultKt.throwOnFailure(input);
		return Boolean.valueOf(!this.value);
	}

	@Override
	public final Object j(Object value, Object completion) {
		((java.lang.Boolean) value).booleanValue();
		// The argument must be a Boolean. Any other type fails the unboxing cast before a new
		// instance is built.
		return ((InvertBooleanLambda) a(value, (s4.d_2) completion)).f(o4.o_2.a);
	}

	public InvertBooleanLambda(int argumentCount, s4.d_2 initData) {
		super(argumentCount, initData);
	}
}

/*
 * Restart callback that calls one of two composables again with the arguments it captured. The
 * constructor that is used fixes switchCase: 0 leads to HomeScreen and 1 leads to ServerRow. The
 * generic arg fields are cast back to the right types in j.
 */
package app.home;

import app.rows.ServerRows;

import app.screen.HomeScreens;

/**
 * Restart lambda for the home screen and the server row composables.
 */
public final class ContentLambda implements B4.e_2 {

	/**
	 * 0 selects HomeScreen and any other value selects ServerRow; only the constructors set it.
	 */
	public final int switchCase;

	public final B4.a_2 onClick;

	public final Object arg1;

	public final Object arg2;

	public final Object arg3;

	public final Object arg4;

	public final int changedFlags;

	/**
	 * HomeScreen form: arg1 to arg3 hold the three lambdas and arg4 holds the HomeViewModel.
	 */
	public ContentLambda(B4.a_2 onClick, B4.a_2 onRequestNotificationPermission, B4.a_2 onRequestOverviewPermission, B4.a_2 viewModel, HomeViewModel error, int $changed) {
		this.switchCase = 0;
		this.onClick = onClick;
		this.arg1 = onRequestNotificationPermission; this.arg2 = onRequestOverviewPermission; this.arg3 = viewModel; this.arg4 = error;
		this.changedFlags = $changed;
	}

	@Override
	public final Object j(Object $composer, Object arg) {
		switch (this.switchCase) {
			case 0: {
				J.o_2 composer = (J.o_2) $composer;
				// The low bit is ORed into the stored changed flags before J.d_2.S converts them
				// for the restarted call.
				int force = J.d_2.S(this.changedFlags | 1);
				HomeScreens.HomeScreen(this.onClick, (B4.a_2) this.arg1, (B4.a_2) this.arg2, (B4.a_2) this.arg3, (HomeViewModel) this.arg4, composer, force);
				return o4.o_2.a;
			}
			default: {
				J.o_2 composer = (J.o_2) $composer;
				int force = J.d_2.S(this.changedFlags | 1);
				ServerRows.ServerRow((String) this.arg1, (String) this.arg2, (String) this.arg3, this.onClick, (androidx.compose.ui.Modifier) this.arg4, composer, force);
				return o4.o_2.a;
			}
		}
	}

	/**
	 * ServerRow form: the parameter named onClick is actually the flag text and goes to arg1,
	 * while onCopy becomes the onClick field.
	 */
	public ContentLambda(String onClick, String label, String subtitle, B4.a_2 onCopy, androidx.compose.ui.Modifier modifier, int $changed) {
		this.switchCase = 1;
		this.arg1 = onClick; this.arg2 = label; this.arg3 = subtitle;
		this.onClick = onCopy;
		this.arg4 = modifier;
		this.changedFlags = $changed;
	}
}

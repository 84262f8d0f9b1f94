/*
 * Immutable value for the battery-optimization banner: whether it is visible, the brand text,
 * whether optimization is already ignored, and whether the user dismissed it. The copy helper
 * builds a new instance that is never visible, keeps the brand and optimization flag, and takes
 * the dismissed flag from its argument unless the mask says otherwise. equals compares all four
 * fields, with the brand compared through C4.k_2.a, and hashCode folds the same four fields with
 * multiplier 31.
 */
package app.home;

import app.outline.Outlines;

/**
 * UI state for the battery optimization warning banner. Tracks whether the banner is visible, the device brand, whether the app is ignoring battery optimization, and whether the user has dismissed the warning.
 */
public final class BatteryOptimizationUiState {

	public final boolean visible;

	public final String brandName;

	public final boolean ignoringOptimization;

	public final boolean dismissed;

	/**
	 * Parameters map by position to visible, brandName, ignoringOptimization and dismissed,
	 * whatever their names say.
	 */
	public BatteryOptimizationUiState(boolean someFlag, String title, boolean count, boolean state) {
		this.visible = someFlag;
		this.brandName = title;
		this.ignoringOptimization = count;
		this.dismissed = state;
	}

	public static BatteryOptimizationUiState copy(BatteryOptimizationUiState state, boolean dismissed, int mask) {
		String brandName = state.brandName;
		boolean ignoringOptimization = state.ignoringOptimization;
		// Bit 8 of mask keeps the old value. For example, mask 8 returns state.dismissed, while
		// mask 0 uses the dismissed argument.
		boolean dismissedValue = (mask & 8) != 0 ? state.dismissed : dismissed;
		// The copy always has visible set to false, even when state.visible was true.
		return new BatteryOptimizationUiState(false, brandName, ignoringOptimization, dismissedValue);
	}

	@Override
	public final boolean equals(Object variable) {
		if (this == variable) return true;
		if (!(variable instanceof app.home.BatteryOptimizationUiState)) return false;
		app.home.BatteryOptimizationUiState other = (app.home.BatteryOptimizationUiState) variable;
		if (this.visible != other.visible) return false;
		if (!C4.k_2.a(brandName, other.brandName)) return false;
		if (this.ignoringOptimization != other.ignoringOptimization) return false;
		if (this.dismissed != other.dismissed) return false;
		return true;
	}

	@Override
	public final int hashCode() {
		// Hash chain: visible, then brandName, then ignoringOptimization, each multiplied by 31,
		// plus dismissed at the end.
		int visibleHash = Boolean.hashCode(this.visible) * 31;
		int brandHash = Outlines.hashWith(visibleHash, this.brandName, 31);
		int optimizationHash = com.google.android.gms.internal.play_billing.s_2.g(brandHash, 31, this.ignoringOptimization);
		return Boolean.hashCode(this.dismissed) + optimizationHash;
	}

	@Override
	public final String toString() {
		return "BatteryOptimizationUiState(visible=" + this.visible + ", brandName=" + this.brandName + ", ignoringOptimization=" + this.ignoringOptimization + ", dismissed=" + this.dismissed + ")";
	}
}

package app.home;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;

import app.health.PortLookup;

import app.screen.HomeScreens;

import app.work.UiHelpers;

public final class PermissionRequestLambda extends u4.i_2 implements B4.e_2 {

	public final Context context;

	public final d.i_2 notificationPermissionLauncher;

	public final d.i_2 vpnPermissionLauncher;

	public PermissionRequestLambda(Context context, d.i_2 notificationPermissionLauncher, d.i_2 vpnPermissionLauncher, s4.d_2 completion) {
		super(2, completion);
		this.context = context;
		this.notificationPermissionLauncher = notificationPermissionLauncher; this.vpnPermissionLauncher = vpnPermissionLauncher;
	}

	@Override
	public final s4.d_2 a(Object value, s4.d_2 completion) {
		d.i_2 notificationLauncher = this.notificationPermissionLauncher; d.i_2 vpnLauncher = this.vpnPermissionLauncher;
		return new PermissionRequestLambda(context, notificationLauncher, vpnLauncher, completion);
	}

	@Override
	public final Object f(Object input) {
		HomeScreens.throwOnFailure(input);
		// At most one request per run. On API 33 and up, a missing notification permission is
		// requested first, and VPN consent waits for a later run.
		if (Build.VERSION.SDK_INT >= 33 && UiHelpers.checkSelfPermission(this.context, "android.permission.POST_NOTIFICATIONS") != 0) {
			this.notificationPermissionLauncher.M("android.permission.POST_NOTIFICATIONS");
		} else if (!PortLookup.isActive(this.context)) {
			// VpnService.prepare returns null when consent is already given, so nothing is
			// launched then.
			Intent intent = VpnService.prepare(this.context);
			if (intent != null) {
				this.vpnPermissionLauncher.M(intent);
			}
		}
		return o4.o_2.a;
	}

	/**
	 * Unit is always returned, whatever f produces.
	 */
	@Override
	public final Object j(Object value, Object completion) {
		kotlin.Unit unit = o4.o_2.a;
		((PermissionRequestLambda) a(value, (s4.d_2) completion)).f(unit);
		return unit;
	}
}

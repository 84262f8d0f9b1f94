/*
 * Static helpers for a notification channel with a fixed id and for stopping or waiting on a child
 * process.
 */
package app.health;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import java.util.concurrent.TimeUnit;

public abstract class GmsAvailabilityHelper {

	public static NotificationChannel getAvailabilityChannel(NotificationManager manager) {
		return manager.getNotificationChannel("com.google.android.gms.availability");
	}

	public static NotificationChannel createAvailabilityChannel(String string) {
		// Importance 4 is NotificationManager.IMPORTANCE_HIGH. The channel takes effect only once
		// it is registered with a NotificationManager.
		return new NotificationChannel("com.google.android.gms.availability", string, 4);
	}

	public static void destroyProcess(Process process) {
		// destroyForcibly does not wait, so pair it with waitForProcess to learn whether the
		// process has exited.
		process.destroyForcibly();
	}

	// Waits at most 3 of the given time units for the process to exit.
	public static boolean waitForProcess(Process process, TimeUnit timeUnit) throws InterruptedException {
		// Returns false if the process is still running when the time is up.
		return process.waitFor(3L, timeUnit);
	}
}

// Stands for androidx.core.app.NotificationManagerCompat (made by from(context); a = notify).
package V0;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/** The notification id that R8 folded into the call is not recoverable; NOTIFICATION_ID stands in for it. */
public final class v_2 {
    public static final int NOTIFICATION_ID = 100;
    public final NotificationManagerCompat manager;

    public v_2(Context context) {
        this.manager = NotificationManagerCompat.from(context);
    }

    public void a(Notification notification) {
        manager.notify(NOTIFICATION_ID, notification);
    }
}

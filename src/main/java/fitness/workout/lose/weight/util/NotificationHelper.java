/*
 * Posts a high-importance, auto-cancelling notification with a title, text and tap intent. On
 * Android O and later it creates a channel and uses the platform builder tied to that channel, and
 * below O it uses the support NotificationCompat builder. The NotificationManager is looked up
 * once and cached on the wrapper.
 */
package fitness.workout.lose.weight.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper extends ContextWrapper {
    /**
     * Null until the first lookup in getNotificationManager, then reused for every later call.
     */
    private NotificationManager notificationManager;

    public NotificationHelper(Context base) {
        super(base);
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Every call posts under the fixed id 1, so a new notification replaces any earlier one still
     * shown instead of stacking beside it.
     */
    public void showNotification(String title, String text, PendingIntent intent) {
        // build notification
        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance, so
            // repeating this on each call is harmless; the id must equal the one given to the
            // builder below.
            NotificationChannel channel = new NotificationChannel("channel_1", "channel_name_1",
                    NotificationManager.IMPORTANCE_HIGH);
            getNotificationManager().createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(), "channel_1")
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(android.R.drawable.stat_notify_more)
                    .setContentIntent(intent)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setVisibility(Notification.VISIBILITY_PUBLIC);
            notification = builder.build();
        } else {
            // Pre-O devices have no channels, so this builder takes no channel id; the fields set
            // are the same as on the O path.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSmallIcon(android.R.drawable.stat_notify_more)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentIntent(intent)
                    .setVisibility(Notification.VISIBILITY_PUBLIC);
            notification = builder.build();
        }

        // send notification
        getNotificationManager().notify(1, notification);
    }
}

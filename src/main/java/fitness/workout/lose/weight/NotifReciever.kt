/*
 * Turns a broadcast carrying title, content, autoCancel and packageName extras into a notification
 * that opens MainActivity when tapped. It posts only when the lowercased packageName extra equals
 * this app's package name. The fixed id 15001 makes each new notification replace the previous
 * one.
 */
package fitness.workout.lose.weight

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.app.NotificationCompat

class NotifReciever : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val launchIntent = Intent(context, MainActivity::class.java)

        val packageNameFromIntent = intent.getStringExtra("packageName")
        val title = intent.getStringExtra("title")
        val content = intent.getStringExtra("content")
        // autoCancel defaults to true when the extra is absent.
        val autoCancel = intent.getBooleanExtra("autoCancel", true)

        // FLAG_CANCEL_CURRENT replaces any earlier pending launch intent with this one.
        val pendingIntent = PendingIntent.getActivity(
                context,
                MainActivity.requestCode,
                launchIntent,
                PendingIntent.FLAG_CANCEL_CURRENT)

        // The female icon is used only when the lowercased package name is "fitness.slim"; every
        // other package gets the male icon. The vibration pattern waits 0 ms, vibrates for 1 s,
        // pauses for 1 s, then vibrates for 1 s.
        val notification = NotificationCompat.Builder(context, "miscellaneous")
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setSmallIcon(
                        when (context.packageName.toLowerCase()) {
                            "fitness.slim" -> R.drawable.icon_notif_female
                            else -> R.drawable.icon_notif_male
                        })
                .setContentIntent(pendingIntent)
                .setVibrate(longArrayOf(0, 1000, 1000, 1000))
                .setAutoCancel(autoCancel)
                .build()

        // Only the extra is lowercased, so it must equal packageName exactly as stored.
        when (packageNameFromIntent.toLowerCase()) {
            context.packageName -> {
                notificationManager.notify(15001, notification)
            }
        }
    }
}

/*
 * Reads whether the app's notifications are enabled and opens the screen where the user can change
 * that. Both helpers take a context and hold no state.
 */
package permission.codec

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.NotificationManagerCompat

object PermissionChecker {

    /**
     * Whether the user lets this app post notifications.
     */
    fun hasNotificationPermission(context: Context): Boolean {
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    /**
     * Opens the app's notification settings; false when no screen could be started.
     */
    fun gotoNotificationSetting(context: Context): Boolean {
        // From Android O the per-app notification settings screen is used; earlier versions open
        // the app's details screen through a package URI.
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
        }
        return try {
            // NEW_TASK lets a context that is not an activity start the screen; any exception from
            // the start returns false.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: Exception) {
            false
        }
    }
}

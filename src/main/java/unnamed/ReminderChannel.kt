/*
 * Connects Dart calls on one Flutter method channel to ReminderScheduler and PermissionChecker,
 * and sends each return value back as the call's result. register must run before Dart uses the
 * channel, and every later call uses the context it was given.
 */
package unnamed

import android.content.Context
import fitness.workout.lose.weight.util.ReminderScheduler
import io.flutter.plugin.common.MethodChannel
import io.flutter.view.FlutterView
import permission.codec.PermissionChecker

class ReminderChannel {
    companion object {
        private val channelName = "fitness/reminder/setup"

        fun register(
            view: FlutterView,
            context: Context
        ) {
            MethodChannel(view, channelName).setMethodCallHandler { call, result ->
                when (call.method) {
                    "setupReminders" -> {
                        // Only the List type is checked at runtime. Elements that are not strings
                        // fail later, when they are read.
                        @Suppress("UNCHECKED_CAST")
                        val reminders = call.arguments as List<String>
                        val success = ReminderScheduler.scheduleReminders(context, reminders)
                        result.success(success)
                    }

                    "hasNotificationPermission" -> {
                        result.success(PermissionChecker.hasNotificationPermission(context))
                    }

                    "gotoNotificationSetting" -> {
                        result.success(PermissionChecker.gotoNotificationSetting(context))
                    }

                    else -> result.notImplemented()
                }
            }
        }

    }

}

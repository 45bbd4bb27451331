/*
 * Sets up the Flutter host activity. On creation it runs app setup, attaches plugins and method
 * channels to the Flutter view, then schedules background reporting work. The notification channel
 * lets Dart show a toast, or schedule and cancel a delayed reminder broadcast through
 * AlarmManager. Scheduling and cancelling build intents with the same action and request code, so
 * the cancel can find the alarm that was set.
 */
package fitness.workout.lose.weight

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import io.flutter.app.FlutterActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.GeneratedPluginRegistrant
import permission.PermissionHandlerPlugin
import unnamed.FlutterViewPlugin

class MainActivity : FlutterActivity() {

    companion object {
        /**
         * Shared by the alarm PendingIntent here and the tap PendingIntent that NotifReciever
         * builds.
         */
        val requestCode = 65297

        /**
         * Set to null by the install-referrer receiver after it stores new utm values.
         */
        var cachedDeviceId: String? = null

        /**
         * Each new activity instance replaces the plugin attached by the previous one.
         */
        private var activityPlugin: ActivityPlugin? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
            AppSetup.setup(application)
            activityPlugin = ActivityPlugin().attach(this)
        GeneratedPluginRegistrant.registerWith(this)

        NotificationChannelHandler.register(this, flutterView)

        PermissionHandlerPlugin.registerWith(registrarFor(PermissionHandlerPlugin.permissionPluginKey))

        PluginConfig.registerChannel(this@MainActivity)

        FlutterViewPlugin.setup(flutterView, this)

        startReporting()
    }

    private fun startReporting() {
        val scheduler = UpdateScheduler()
        scheduler.schedulePullWork()
    }

    object NotificationChannelHandler {
        @JvmStatic
        fun register(context: Context, messenger: BinaryMessenger) {
            // The Dart side must use this exact channel name.
            val channel = MethodChannel(messenger, "plugins.fitness.veltevia/notification")
            channel.setMethodCallHandler { call, result ->
                when (call.method) {
                    "showToast" -> {
                        Toast.makeText(context, call.argument<CharSequence>("message"), Toast.LENGTH_SHORT).show()
                    }
                    "sendDelayedNotify" -> {
                        val alarmManager = context.getSystemService(
                                Context.ALARM_SERVICE) as AlarmManager
                        // These extra keys match the ones NotifReciever reads.
                        val intent = Intent("com.veltevia.fitnessslim.notif")
                        intent.putExtra("packageName", context.packageName)
                        intent.putExtra("title", "30 Minutes up")
                        intent.putExtra("content", "30 Minutes up, Let's get started!")
                        intent.putExtra("autoCancel", true)
                        val pendingIntent = PendingIntent.getBroadcast(
                                context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT)
                        // The delay is in seconds and defaults to 1800 (30 minutes). For example,
                        // time = 60 fires 60,000 ms after now.
                        val delay = call.argument<Int>("time") ?: (30 * 60)
                        val triggerAtMs = System.currentTimeMillis() + delay * 1000
                        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMs, pendingIntent)
                    }
                    "cancelDelayedNotify" -> {
                        val alarmManager = context.getSystemService(
                                Context.ALARM_SERVICE) as AlarmManager
                        // No extras are needed here, because PendingIntent matching compares the
                        // action and request code, not the extras.
                        val intent = Intent("com.veltevia.fitnessslim.notif")
                        val pendingIntent = PendingIntent.getBroadcast(
                                context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT)

                        alarmManager.cancel(pendingIntent)
                    }
                }
                // The handler replies success for every method, including unknown ones, so Dart
                // calls never get notImplemented.
                result.success(null)
            }
        }
    }
}

/*
 * Robolectric tests of the channels MainActivity registers, driven through Host.call with a
 * channel name, a method and arguments. Helpers build reminder JSON, list the WorkManager jobs
 * under a tag that are still ENQUEUED, and pick the AlarmManager alarms whose intent action is the
 * notification action. Tests cover the plugin and push wiring at start, the notification channel's
 * toast and delayed alarm, install-referrer parsing, the infoc settings channel, one-off and
 * weekly reminders run through Host.runWork, notification permission checks, and the report sent
 * by the pull work.
 */
package fitness.workout.lose.weight

import Host
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import android.telephony.TelephonyManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.cmcm.sdk.push.api.CMPushSDKReceiver
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import reportserver.ReportServer
import java.util.Calendar
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var activity: MainActivity

    @Before
    fun start() {
        activity = Host.start()
    }

    private fun notify(method: String, arguments: Any? = null) =
        Host.call(activity, "plugins.fitness.veltevia/notification", method, arguments)

    private fun reminders(method: String, arguments: Any? = null) =
        Host.call(activity, "fitness/reminder/setup", method, arguments)

    /**
     * enableDays is a bracketed list such as [WeekDay.Mon, WeekDay.Fri]; an empty [] gives a
     * one-off reminder.
     */
    private fun reminder(time: String, days: String, enable: Boolean = true) = JSONObject()
        .put("time", time).put("name", "Drink").put("type", "Type.DRINK")
        .put("title_content", "Time for water").put("enableDays", days).put("enable", enable).toString()

    private fun enqueued(tag: String) =
        WorkManager.getInstance(activity).getWorkInfosByTag(tag).get().filter { it.state == WorkInfo.State.ENQUEUED }

    /**
     * Only alarms whose PendingIntent carries the notification action are kept, so other alarms
     * the app schedules do not count.
     */
    private fun notifyAlarms() = shadowOf(activity.getSystemService(AlarmManager::class.java)).scheduledAlarms
        .filter { shadowOf(it.operation).savedIntent.action == "com.veltevia.fitnessslim.notif" }

    @Test
    fun startRegistersPluginsPushAndPullWork() {
        assertEquals(java.util.Locale.getDefault().toString(), Host.call(activity, "cm_flutter_plugin", "getLocale").value)
        assertEquals(true, Host.call(activity, "juhe_sdk_plugin", "isNativeAdSupport").value)
        assertTrue(Host.call(activity, "plugins.fitness.veltevia/permissions", "checkPermissionStatus", "\"camera\"").value is String)
        assertEquals(false, Host.call(activity, "advanced_share", "share", mapOf("path" to "plain")).value)
        // No SIM operator is set yet, so the MCC is an empty string.
        assertEquals("", Host.call(activity, "infoc.cmreport/settings", "getMCC").value)
        assertEquals(true, reminders("hasNotificationPermission").value)
        // Starting the activity has already broadcast a register token.
        assertTrue(Host.broadcasts().any { it.action == CMPushSDKReceiver.RECEIVE_REGISTER_TOKEN })
        assertFalse(WorkManager.getInstance(activity).getWorkInfosByTag(PullWorker::class.java.name).get().isEmpty())
    }

    @Test
    fun notificationChannelToastsAndSchedulesTheNotification() {
        notify("showToast", mapOf("message" to "Let's go"))
        assertEquals("Let's go", ShadowToast.getTextOfLatestToast())

        notify("sendDelayedNotify", mapOf("time" to 60))
        val alarm = notifyAlarms().single()
        // The alarm must fire about 60 s from now; the 5 s tolerance allows for time passing
        // during the call.
        assertEquals(System.currentTimeMillis() + 60_000.0, alarm.triggerAtTime.toDouble(), 5_000.0)
        notify("cancelDelayedNotify")
        assertTrue(notifyAlarms().isEmpty())

        // With no time argument, a notification is still scheduled; firing the alarms posts
        // notification 15001 titled "30 Minutes up".
        notify("sendDelayedNotify")
        Host.fireAlarms()
        val posted = shadowOf(activity.getSystemService(NotificationManager::class.java)).getNotification(15001)
        assertEquals("30 Minutes up", posted.extras.getCharSequence("android.title").toString())
    }

    @Test
    fun notificationForAnotherPackageIsNotShown() {
        // The packageName extra names a different app, so no notification is posted.
        activity.sendBroadcast(Intent("com.veltevia.fitnessslim.notif").setPackage(activity.packageName)
            .putExtra("packageName", "other.app").putExtra("title", "Other"))
        Host.idle()
        assertTrue(Host.notifications().isEmpty())
    }

    private fun referrer(referrer: String) {
        activity.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").setPackage(activity.packageName)
            .putExtra("referrer", referrer))
        Host.idle()
        val deadline = System.currentTimeMillis() + 5000
        // The helper polls isInstallReferralForward every 20 ms for up to 5 s and returns when the
        // time runs out even if the flag never turns true.
        while (!isInstallReferralForward(activity) && System.currentTimeMillis() < deadline) Thread.sleep(20)
    }

    @Test
    fun installReferrerStoresUtmValues() {
        // The referrer is URL-encoded: %3D is = and %26 is &, so it decodes to
        // utm_source=search&utm_content=spring.
        referrer("utm_source%3Dsearch%26utm_content%3Dspring")
        assertEquals("search", getUtmSource(activity))
        assertEquals("spring", getUtmContent(activity))
    }

    @Test
    fun referrerWithoutUtmValuesStoresNone() {
        // campaign=spring has no utm keys, so the referral is still marked as forwarded and both
        // stored values are empty.
        referrer("campaign%3Dspring")
        assertTrue(isInstallReferralForward(activity))
        assertEquals("", getUtmSource(activity))
        assertEquals("", getUtmContent(activity))
    }

    @Test
    fun settingsChannelStoresScreenAndLanguageAndAnswersMcc() {
        // SIM operator 26201 gives MCC 262, its first three digits.
        shadowOf(activity.getSystemService(TelephonyManager::class.java)).setSimOperator("26201")
        assertEquals("262", Host.call(activity, "infoc.cmreport/settings", "getMCC").value)
        assertTrue(Host.call(activity, "infoc.cmreport/settings", "setScreenSize", mapOf("resolution" to 1080, "size" to "5.5")).answered)
        assertTrue(Host.call(activity, "infoc.cmreport/settings", "setLanguage", mapOf("language" to "de_DE")).answered)
        assertTrue(Host.call(activity, "infoc.cmreport/settings", "setNetworkType", mapOf("type" to 2)).answered)
        assertEquals(1080, getInfocResolution(activity))
        assertEquals("5.5", getInfocScreenSize(activity))
        // The language sent over the channel appears in the device id string as the cl parameter.
        assertTrue(veltevia.cmflutterplugin.CmFlutterPlugin.infocDelegate.getDeviceId().contains("&cl=de_DE&"))
    }

    @Test
    fun oneOffReminderPostsItsNotification() {
        assertEquals(true, reminders("setupReminders", listOf(reminder("07:30", "[]"))).value)
        val work = enqueued("TAG_WEEKLY_SCHEDULE").single()
        // A one-off 07:30 reminder is scheduled to start within the next day.
        assertTrue(work.initialDelayMillis in 0..TimeUnit.DAYS.toMillis(1))
        Host.runWork()
        val posted = shadowOf(activity.getSystemService(NotificationManager::class.java)).getNotification(1)
        assertEquals("Drink", posted.extras.getCharSequence("android.title").toString())
        assertEquals("Time for water", posted.extras.getCharSequence("android.text").toString())
    }

    @Test
    fun weeklyReminderQueuesTheNotificationForItsDay() {
        reminders("setupReminders", listOf(reminder("09:00", "[WeekDay.Mon, WeekDay.Fri]")))
        // Two enabled days give two weekly schedule jobs. Running them queues one delayed
        // notification per day, each due within a week, and running work again posts the reminder.
        assertEquals(2, enqueued("TAG_WEEKLY_SCHEDULE").size)
        Host.runWork()
        val queued = enqueued("TAG_DELAY_NOTIFY")
        assertEquals(2, queued.size)
        queued.forEach { assertTrue(it.initialDelayMillis in 1..TimeUnit.DAYS.toMillis(7)) }
        Host.runWork()
        assertEquals("Drink", Host.notifications().last().extras.getCharSequence("android.title").toString())
    }

    @Test
    fun weeklyReminderWhoseTimeHasPassedWaitsForNextWeek() {
        val today = fitness.workout.lose.weight.util.WeekDay.values()
            .first { it.calendarDay == Calendar.getInstance().get(Calendar.DAY_OF_WEEK) }
        // A 0:00 reminder for today has always passed, so the next one is more than six days and
        // at most seven days away.
        reminders("setupReminders", listOf(reminder("0:00", "[WeekDay.$today]")))
        Host.runWork()
        val delay = enqueued("TAG_DELAY_NOTIFY").single().initialDelayMillis
        assertTrue(delay > TimeUnit.DAYS.toMillis(6) && delay <= TimeUnit.DAYS.toMillis(7))
    }

    @Test
    fun turningTheOnlyReminderOffRemovesItsWork() {
        reminders("setupReminders", listOf(reminder("07:30", "[]")))
        // Sending the same reminder again with enable false removes its weekly schedule work.
        assertEquals(true, reminders("setupReminders", listOf(reminder("07:30", "[]", enable = false))).value)
        assertTrue(enqueued("TAG_WEEKLY_SCHEDULE").isEmpty())
    }

    @Test
    fun reminderListWithABadEntryKeepsTheEntriesBeforeIt() {
        // Parsing stops at the bad entry: the reminder before it is scheduled and the one after it
        // is not.
        reminders("setupReminders", listOf(reminder("07:30", "[]"), "{not json", reminder("08:30", "[]")))
        assertEquals(1, enqueued("TAG_WEEKLY_SCHEDULE").size)
    }

    @Test
    fun notificationPermissionAndSettings() {
        shadowOf(activity.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        assertEquals(false, reminders("hasNotificationPermission").value)
        // gotoNotificationSetting opens the app notification settings screen for this package.
        assertEquals(true, reminders("gotoNotificationSetting").value)
        val started = shadowOf(activity.application).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.action)
        assertEquals(activity.packageName, started.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun pullWorkReportsTheActiveService() {
        Host.reports()
        Host.runWork()
        // The active service is reported to /c/v2/ in a request whose records contain the package
        // name.
        val active = { r: ReportServer.Request -> r.path == "/c/v2/" && Records.contains(r.body, activity.packageName) }
        assertTrue(Host.reports { it.any(active) }.any(active))
    }
}

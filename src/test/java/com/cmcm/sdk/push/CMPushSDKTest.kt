/*
 * Robolectric tests of the push SDK from the app's side. A CMPushSDKReceiver, registered for the
 * SDK's five broadcast actions, records each callback as one line of text, and Host.reports
 * returns the requests that the local ReportServer received. Tests feed registrations, vendor
 * messages, commands and reports into the SDK, idle the looper, and then compare the recorded
 * lines and the query text of the reports. The teardown turns debug mode off and starts
 * ReportServer again, so a test that stopped it does not affect the next one.
 */
package com.cmcm.sdk.push

import Host
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.telephony.TelephonyManager
import com.cmcm.brand.fcm.FCMMessagingService
import com.cmcm.brand.oppo.OppoPushMessageService
import com.cmcm.sdk.inter.OnStateListener
import com.cmcm.sdk.push.api.CMPushCommandMessage
import com.cmcm.sdk.push.api.CMPushSDK
import com.cmcm.sdk.push.api.CMPushSDKDispatch
import com.cmcm.sdk.push.api.CMPushSDKMessage
import com.cmcm.sdk.push.api.CMPushSDKReceiver
import com.cmcm.sdk.push.bean.OldPushMessage
import com.cmcm.sdk.push.pushapi.IPushHandle
import com.coloros.mcssdk.PushService
import com.google.firebase.messaging.FirebaseMessagingService
import com.huawei.hms.support.api.push.PushReceiver
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import reportserver.ReportServer
import java.time.Duration
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CMPushSDKTest {
    private lateinit var context: Context
    private val received = mutableListOf<String>()

    /** The app's side of the SDK: records each broadcast it gets. */
    private val receiver = object : CMPushSDKReceiver() {
        // Each callback writes a kind word, the platform and the content (or the regId, or the
        // command and its arguments), so tests compare whole lines; an absent platform or content
        // prints as null, as in "through null null".
        override fun onReceiveNotification(context: Context, message: CMPushSDKMessage) {
            received.add("notification ${message.platform} ${message.content}")
        }

        override fun onNotificationClick(context: Context, message: CMPushSDKMessage) {
            received.add("click ${message.platform} ${message.content}")
        }

        override fun onReceiveThroughMessage(context: Context, message: CMPushSDKMessage) {
            received.add("through ${message.platform} ${message.content}")
        }

        override fun onRegister(context: Context, message: CMPushSDKMessage) {
            received.add("register ${message.platform} ${message.regId}")
        }

        override fun onCommandResult(context: Context, message: CMPushCommandMessage) {
            received.add("command ${message.command} ${message.commandArguments}")
        }
    }

    @Before
    fun start() {
        context = Host.start().application
        val filter = IntentFilter()
        // Registering for all five actions means every kind of SDK callback ends up in received.
        listOf(CMPushSDKReceiver.RECEIVE_REGISTER_TOKEN, CMPushSDKReceiver.RECEIVE_COMMAND_RESULT,
            CMPushSDKReceiver.RECEIVE_THROUGH_MESSAGE, CMPushSDKReceiver.NOTIFICATION_ARRIVED,
            CMPushSDKReceiver.NOTIFICATION_CLICKED).forEach { filter.addAction(it) }
        context.registerReceiver(receiver, filter)
        Host.reports()
    }

    @After
    fun stop() {
        // setDebug is a static call, so it is switched back off after each test.
        CMPushSDK.setDebug(false)
        ReportServer.start()
    }

    private fun register() = CMPushSDK.register(Host.context as android.app.Application,
        mapOf(CMPushSDK.Platform.XIAOMI to CMPushSDK.State.ON, CMPushSDK.Platform.FCM to CMPushSDK.State.ON),
        CMPushSDK.Server.OVERSEAS)

    /**
     * The queue holds at most one result, so each listener serves one report call, and a second
     * add would throw IllegalStateException. Callers poll it with a timeout.
     */
    private fun listener(): Pair<OnStateListener, ArrayBlockingQueue<Boolean>> {
        val results = ArrayBlockingQueue<Boolean>(1)
        return OnStateListener { results.add(it) } to results
    }

    @Test
    fun registerReportsANewRegId() {
        // Unregistering first clears the stored regId for that platform, so the registration that
        // follows is one the SDK reports as new.
        CMPushSDK.unregister(context, setOf(CMPushSDK.Platform.XIAOMI))
        register()
        Host.idle()
        val regId = CMPushSDK.getRegId(context, CMPushSDK.Platform.XIAOMI)
        assertTrue(received.contains("register mipush $regId"))
        // The register report is found by its path, must be the only one, and is then checked for
        // the regId, the event name and the app flag in its query text.
        val report = Host.reports { r -> r.any { it.path == "/rpc/device/register" } }.single { it.path == "/rpc/device/register" }.text()
        assertTrue(report.contains("&mi_regid=$regId"))
        assertTrue(report.contains("&event=sdk_register_mi"))
        assertTrue(report.contains("&appflag=fitness"))
    }

    @Test
    fun unchangedRegIdIsNotReportedAgain() {
        val regId = CMPushSDK.getRegId(context, CMPushSDK.Platform.XIAOMI)
        // Dispatching the regId that is already stored still notifies the receiver but sends no
        // sdk_register_mi report.
        CMPushSDKDispatch.getInstance().onRegister(context, regId, null, "mipush")
        Host.idle()
        assertTrue(received.contains("register mipush $regId"))
        assertFalse(Host.reports().any { it.text().contains("sdk_register_mi") })
    }

    @Test
    fun messagesFromEachVendorReachTheReceiver() {
        // An FCM data message carries its content under _cm_msg; a message with
        // gcm.notification.title arrives instead as a notification whose content is its msg extra.
        val fcm = Intent(FirebaseMessagingService.ACTION).putExtra("_cm_msg", "fcm-data")
            .putExtra("google.message_id", "m1")
        Robolectric.buildService(FCMMessagingService::class.java, fcm).create().startCommand(0, 1)
        val fcmNotification = Intent(FirebaseMessagingService.ACTION).putExtra("msg", "{\"text\":\"fcm-shown\"}")
            .putExtra("gcm.notification.title", "Title")
        Robolectric.buildService(FCMMessagingService::class.java, fcmNotification).create().startCommand(0, 1)
        context.sendBroadcast(Intent(PushReceiver.ACTION_MESSAGE).setPackage(context.packageName)
            .putExtra(PushReceiver.EXTRA_MESSAGE, "{\"text\":\"hw-data\"}".toByteArray()))
        context.sendBroadcast(Intent(PushReceiver.ACTION_EVENT).setPackage(context.packageName)
            .putExtra("pushMsg", "[{\"_cm_msg\":\"hw-click\"}]"))
        context.sendBroadcast(Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.packageName)
            .putExtra(PushMessageReceiver.KEY_MESSAGE, MiPushMessage("{\"text\":\"mi-data\"}", 1)))
        context.sendBroadcast(Intent(PushMessageReceiver.ACTION_MESSAGE_ARRIVED).setPackage(context.packageName)
            .putExtra(PushMessageReceiver.KEY_MESSAGE, MiPushMessage("{\"text\":\"mi-shown\"}", 0)))
        // This intent of type "app" ends up as "through null null", a through message with neither
        // platform nor content.
        val oppo = Intent(PushService.ACTION).putExtra("type", "app").putExtra("content", "oppo-data")
        Robolectric.buildService(OppoPushMessageService::class.java, oppo).create().startCommand(0, 1)
        Host.idle()
        // Dropping all but the last seven entries ignores earlier callbacks; the order of the
        // expected list is the order of delivery.
        assertEquals(listOf("through fcm fcm-data", "notification fcm {\"text\":\"fcm-shown\"}",
            "through huawei {\"text\":\"hw-data\"}", "click huawei hw-click", "through mipush {\"text\":\"mi-data\"}",
            "notification mipush {\"text\":\"mi-shown\"}", "through null null"), received.drop(received.size - 7))
    }

    @Test
    fun repeatedFcmMessageIsDroppedAndReported() {
        val head = "{\"pushid\":\"p-7\",\"msgid\":\"m-7\",\"repeated\":\"1\"}"
        // The same google.message_id is sent twice. The receiver gets it once, and feedback
        // reports include one with action=1 for the head's pushid and one with action=-1 naming
        // the repeated fcm_msg.
        repeat(2) {
            val intent = Intent(FirebaseMessagingService.ACTION).putExtra("_cm_msg", "once")
                .putExtra("_cm_head", head).putExtra("google.message_id", "fcm-7")
            Robolectric.buildService(FCMMessagingService::class.java, intent).create().startCommand(0, 1)
        }
        Host.idle()
        assertEquals(1, received.count { it == "through fcm once" })
        val feedback = Host.reports { r -> r.count { it.path == "/rpc/feedback/android" } >= 2 }.map { it.text() }
        assertTrue(feedback.any { it.contains("&action=1") && it.contains("&pushid=p-7") })
        assertTrue(feedback.any { it.contains("&action=-1") && it.contains("&fcm_msg=fcm-7") })
    }

    @Test
    fun aliasAndTopicCallsReachXiaomi() {
        CMPushSDK.setAlias(context, "runner")
        CMPushSDK.unsetAlias(context, "runner")
        CMPushSDK.subScrible(context, "news")
        CMPushSDK.unSubScrible(context, "news")
        Host.idle()
        // Register command results are filtered out, leaving only the four calls in the order they
        // were made, with the SDK's command names.
        val commands = received.filter { it.startsWith("command") && !it.startsWith("command register") }
        assertEquals(listOf("command set-alias [runner]", "command unset-alias [runner]",
            "command subscribe-topic [news]", "command unsubscibe-topic [news]"), commands)
    }

    @Test
    fun huaweiClickWithAHeadIsReported() {
        // A click whose _cm_head holds a pushid and a msgid reaches the receiver without the head
        // and leads to an action=2 report that carries the pushid.
        context.sendBroadcast(Intent(PushReceiver.ACTION_EVENT).setPackage(context.packageName)
            .putExtra("pushMsg", "[{\"_cm_head\":{\"pushid\":\"p-9\",\"msgid\":\"m-9\"},\"text\":\"hw\"}]"))
        Host.idle()
        assertTrue(received.contains("click huawei {\"text\":\"hw\"}"))
        val click = { r: ReportServer.Request -> r.text().contains("&pushid=p-9") && r.text().contains("&action=2") }
        assertTrue(Host.reports { it.any(click) }.any(click))
    }

    @Test
    fun eachPlatformAnswersForItsOwnRegistration() {
        // After the fcm platform is initialized, its register object already has an application
        // context before any token is dispatched.
        PushUtil.loadPushService().initialize(context, "fcm")
        assertNotNull(PushUtil.getInstance("fcm").register.applicationContext)
        // The OPPO platform was never registered, so it has no regId.
        assertNull(CMPushSDK.getRegId(context, CMPushSDK.Platform.OPPO))
        @Suppress("DEPRECATION")
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName).versionCode = 7
        CMPushSDKDispatch.getInstance().onRegister(context, "fcm-token-7", null, "fcm")
        // Dispatching a token under "fcm" marks only that platform as registered.
        assertTrue(PushUtil.getInstance("fcm").isRegistered)
    }

    @Test
    fun reportsCarryTheAppVersionAndTheWholeMnc() {
        val info = shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
        info.versionName = "1.6.0"
        @Suppress("DEPRECATION")
        info.versionCode = 7
        // The SIM operator 310260 is MCC 310 followed by the three-digit MNC 260; the report must
        // carry all three MNC digits.
        shadowOf(context.getSystemService(TelephonyManager::class.java)).setSimOperator("310260")
        val (sent, result) = listener()
        CMPushSDK.reportRegid(context, "app_event", null, sent)
        // poll returns null if no result arrives within 10 s, which fails the equality check.
        assertEquals(true, result.poll(10, TimeUnit.SECONDS))
        val report = Host.reports { it.isNotEmpty() }.single().text()
        // The version code and version name must appear as one adjacent run in the query.
        assertTrue(report.contains("&versioncode=7&versionname=1.6.0&"))
        assertTrue(report.contains("&mnc=260&"))
    }

    @Test
    fun registerInfoListsEachPlatform() {
        val info = JSONArray(CMPushSDK.getRegisterInfo(context))
        // Keying the objects by platform checks, through set equality, that exactly the two
        // registered platforms are listed.
        val platforms = (0 until info.length()).associate { info.getJSONObject(it).let { o -> o.getString("platform") to o } }
        assertEquals(setOf("mipush", "fcm"), platforms.keys)
        assertEquals(CMPushSDK.getRegId(context, CMPushSDK.Platform.XIAOMI), platforms["mipush"]!!.getString("regId"))
        assertNotEquals(0L, platforms["mipush"]!!.getLong("regTime"))
    }

    @Test
    fun reportsReachTheServerAndARefusedOneIsKeptAsFailed() {
        val (failing, failed) = listener()
        ReportServer.stop()
        CMPushSDK.reportRegid(context, "app_event", mapOf("k" to "v"), failing)
        // With the server stopped, the report fails and the listener receives false.
        assertEquals(false, failed.poll(10, TimeUnit.SECONDS))
        ReportServer.start()
        val (again, result) = listener()
        // The next report of the same event is sent with -last_time_report_fail added to its name;
        // it is the first request the server receives, so it is reports[0].
        CMPushSDK.reportRegid(context, "app_event", mapOf("k" to "v"), again)
        assertEquals(true, result.poll(10, TimeUnit.SECONDS))
        val (action, actionResult) = listener()
        // Action 2 with platform XIAOMI must show up as platform=mipush in the second report.
        CMPushSDK.reportAction(context, 2, "p-1", "m-1", CMPushSDK.Platform.XIAOMI, null, action)
        assertEquals(true, actionResult.poll(10, TimeUnit.SECONDS))
        val reports = Host.reports { it.size >= 2 }.map { it.text() }
        assertTrue(reports[0].contains("&event=app_event-last_time_report_fail"))
        assertTrue(reports[1].contains("&platform=mipush") && reports[1].contains("&action=2"))
        assertEquals(CMPushSDK.getSDKVersion(), CMPushSDK.getReportData(context).pushverion)
    }

    @Test
    fun autoPosterReportsAgainOnItsTimer() {
        // With the stored report time set to zero, firing the scheduled alarms and idling the main
        // looper for 100 s leads to a report whose event is sdk_over_24h.
        PushConfigManager.getInstanse(context).setLongValue("push_sdk_report_regid_time", 0L)
        Host.fireAlarms()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100))
        val again = { r: ReportServer.Request -> r.text().contains("&event=sdk_over_24h") }
        assertTrue(Host.reports { it.any(again) }.any(again))
    }

    @Test
    fun debugModeRefusesBadArguments() {
        CMPushSDK.setDebug(true)
        assertThrows(RuntimeException::class.java) {
            // In debug mode, an empty platform map throws a RuntimeException, and so does an empty
            // alias on the next line.
            CMPushSDK.register(Host.context as android.app.Application, emptyMap(), CMPushSDK.Server.OVERSEAS)
        }
        assertThrows(RuntimeException::class.java) { CMPushSDK.setAlias(context, "") }
    }

    @Test
    fun pushApiStoresListsAndDeletesMessagesForItsHandlers() {
        val processed = mutableListOf<String>()
        val api = PushUtil.loadPushService()
        api.registerPushHandle(context, object : IPushHandle {
            override fun getChannelName() = "news"
            override fun process(pushMsg: OldPushMessage) {
                processed.add(pushMsg.getValue("content"))
            }
        }, 7)
        val message = OldPushMessage()
        // Channel 7 in the message matches the handler registered with id 7, so processMsg hands
        // it to that handler, which records "hello"; the message is also stored under id 41.
        message.load("{\"section\":\"inside\",\"pushid\":\"41\",\"action\":\"3\",\"channel\":\"7\",\"pushversion\":\"1\",\"content\":\"hello\"}")
        // This anonymous handler has empty callbacks and is used only to run processMsg.
        object : PushMessageHandler() {
            override fun onMsgReceive(message: Any?, AppKey: String?) {}
            override fun onMsgReceive(msg: OldPushMessage?, name: String?) {}
            override fun onResultReceive(result: PushCommandResult?) {}
        }.processMsg(message, "mipush")
        assertEquals(listOf("hello"), processed)
        assertEquals(listOf("41"), api.getMessage(context, "7").map { it.id })
        // The download path ends with the handler's channel name and id.
        assertTrue(api.getDownloadPath(context, "news", 7).endsWith("/news/7"))
        // Deleting id 41 returns 1, after which no messages are stored.
        assertEquals(1, api.deleteMessage(context, 41))
        assertTrue(api.getMessage(context).isEmpty())
    }
}

// The start command: starts the app under Robolectric with the stand-ins and the local report
// server, then plays the host's part from the steps file named by -Dsteps, one step a line:
//   call <channel> <method> [JSON arguments]     a method-channel call from the Dart side
//   broadcast <action> [JSON extras]             a broadcast to the app
//   push <fcm|huawei|xiaomi|oppo> <JSON>         a message from one vendor's push service
//   work                                         runs the enqueued WorkManager work
//   alarms                                       fires the scheduled alarms
//   view <viewType> <argument>                   creates a platform view
//   permissions <grant|deny>                     the user's answer to the last permission request
//   token fcm                                    Firebase has made the app's token
//   device <SIM operator> <Android id>           gives the device a SIM and an Android id
// After each step it prints what the step caused that a person would see, and the answers that
// calls left pending have got since.
import android.app.Activity
import android.app.Notification
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.OpenableColumns
import android.provider.Settings
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cmcm.sdk.push.api.CMPushCommandMessage
import com.cmcm.sdk.push.api.CMPushSDKMessage
import com.cmcm.sdk.push.api.CMPushSDKReceiver
import com.coloros.mcssdk.PushService
import com.cmcm.brand.fcm.FCMInstanceIDService
import com.cmcm.brand.fcm.FCMMessagingService
import com.cmcm.brand.oppo.OppoPushMessageService
import com.google.firebase.iid.FirebaseInstanceIdService
import com.google.firebase.messaging.FirebaseMessagingService
import com.huawei.hms.support.api.push.PushReceiver
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import veltevia.cmflutterplugin.CmFlutterPlugin
import java.io.File
import java.io.PrintStream
import java.net.URL
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Runs as a JUnit test so that Robolectric sets up the Android environment. The counters hold what
 * has been printed, so report shows only what is new.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    private var toasts = 0
    private var notifications = listOf<Notification>()
    private var broadcasts = 0
    private var shownViews = 0
    /**
     * Calls whose handler has not answered yet, each labelled "channel method". They are printed
     * and dropped once they are answered.
     */
    private val pending = mutableListOf<Pair<String, Reply>>()

    @Test
    fun run() {
        // Robolectric prints each broadcast's receivers to stderr; what the app caused is printed below.
        val err = System.err
        // Only format calls starting with "Intent = " are dropped; the rest of stderr passes
        // through.
        System.setErr(object : PrintStream(err) {
            override fun format(format: String, vararg args: Any?): PrintStream =
                if (format.startsWith("Intent = ")) this else super.format(format, *args)
        })
        val activity = Host.start()
        println("== started ${activity.javaClass.name}")
        report(activity)
        for (line in File(System.getProperty("steps")).readLines().map { it.trim() }) {
            if (line.isEmpty() || line.startsWith("#")) continue
            println("== $line")
            // limit 4 keeps the JSON arguments in one part even with spaces. For example, call a b
            // {"k": 1} gives parts[3] = {"k": 1}.
            val parts = line.split(" ", limit = 4)
            when (parts[0]) {
                "call" -> {
                    val reply = Host.call(activity, parts[1], parts[2], parts.getOrNull(3)?.let { json(it) })
                    println("result: $reply")
                    if (!reply.answered) pending.add("${parts[1]} ${parts[2]}" to reply)
                }
                "broadcast" -> {
                    val intent = Intent(parts[1]).setPackage(activity.packageName)
                    // The extras start after the action, so the line is split again with limit 3.
                    extras(intent, line.split(" ", limit = 3).getOrNull(2))
                    activity.sendBroadcast(intent)
                }
                "push" -> push(parts[1], line.split(" ", limit = 3)[2])
                "work" -> Host.runWork().forEach { println("work: ${it.tags.sorted()} ${it.state}") }
                "alarms" -> println("alarms fired: ${Host.fireAlarms()}")
                "view" -> {
                    val factory = activity.platformViewRegistry.getFactory(parts[1])
                    // Every view gets id 1, and its argument is passed as raw text, not as JSON.
                    val view = factory?.create(activity, 1, parts.getOrNull(2))
                    println("view: " + (view?.view?.let { describe(it) } ?: "none"))
                }
                "permissions" -> answerPermissions(activity, parts[1] == "grant")
                "token" -> if (parts[1] == "fcm") {
                    Robolectric.buildService(FCMInstanceIDService::class.java, Intent(FirebaseInstanceIdService.ACTION))
                        .create().startCommand(0, 1)
                } else println("unknown step")
                "device" -> {
                    shadowOf(activity.getSystemService(TelephonyManager::class.java)).setSimOperator(parts[1])
                    // A phone keeps the id in Secure and answers it under System too, where the app reads it.
                    Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, parts[2])
                    Settings.System.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, parts[2])
                }
                else -> println("unknown step")
            }
            // Each step is followed by idle, so report sees everything the step set off.
            Host.idle()
            report(activity)
        }
    }

    private fun push(vendor: String, message: String) {
        val context = Host.context
        // An unknown vendor sends nothing and prints nothing.
        when (vendor) {
            "fcm" -> {
                val intent = Intent(FirebaseMessagingService.ACTION)
                extras(intent, message)
                Robolectric.buildService(FCMMessagingService::class.java, intent).create().startCommand(0, 1)
            }
            "oppo" -> {
                val intent = Intent(PushService.ACTION)
                extras(intent, message)
                Robolectric.buildService(OppoPushMessageService::class.java, intent).create().startCommand(0, 1)
            }
            "huawei" -> context.sendBroadcast(Intent(PushReceiver.ACTION_MESSAGE).setPackage(context.packageName)
                .putExtra(PushReceiver.EXTRA_MESSAGE, message.toByteArray()))
            "xiaomi" -> context.sendBroadcast(Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.packageName)
                .putExtra(PushMessageReceiver.KEY_MESSAGE, MiPushMessage(message, 1)))
        }
    }

    /** Answers the activity's last permission request as the user would in Android's dialog. */
    private fun answerPermissions(activity: Activity, grant: Boolean) {
        // With no request, it prints and leaves the step without answering.
        val asked = shadowOf(activity).lastRequestedPermission ?: return println("permissions: none asked")
        // Granting in the shadow app first makes later checkPermission calls see the grant. A
        // denial leaves the app's permission state as it was.
        if (grant) shadowOf(activity.application).grantPermissions(*asked.requestedPermissions)
        val answer = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // As Android's permission screen: its result ends the activity's current request.
        shadowOf(activity).receiveResult(activity.packageManager.buildRequestPermissionsIntent(asked.requestedPermissions),
            Activity.RESULT_OK, Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(asked.requestedPermissions.size) { answer }))
    }

    /** Prints the toasts, notifications, broadcasts and reports that are new since the last step. */
    private fun report(activity: Activity) {
        // Prints before removing, so each answer is printed exactly once.
        pending.filter { it.second.answered }.forEach { println("result of ${it.first}: ${it.second}") }
        pending.removeAll { it.second.answered }
        val shown = ShadowToast.shownToastCount()
        // Only the latest toast's text is printed, even if several were shown since the last step.
        if (shown > toasts) println("toast: " + ShadowToast.getTextOfLatestToast())
        toasts = shown
        val posted = Host.notifications()
        // The app posts each reminder under one id, so a new one may replace one still shown.
        (posted - notifications).forEach {
            println("notification: ${it.extras.getCharSequence("android.title")} / ${it.extras.getCharSequence("android.text")}")
        }
        notifications = posted
        val sent = Host.broadcasts()
        // The broadcast list only grows, so dropping the count already printed leaves the new
        // ones.
        sent.drop(broadcasts).forEach {
            val shown = when (val message = it.getSerializableExtra(CMPushSDKReceiver.MESSAGE)) {
                is CMPushSDKMessage -> message.platform + ": " +
                    if (it.action == CMPushSDKReceiver.RECEIVE_REGISTER_TOKEN) message.regId else message.content
                is CMPushCommandMessage -> "${message.command} ${message.commandArguments}"
                else -> it.extras?.keySet()?.sorted() ?: ""
            }
            println("broadcast: ${it.action} $shown")
        }
        broadcasts = sent.size
        // nextStartedActivity takes the activity off the queue, so each start is printed once.
        val started = shadowOf(Host.context as android.app.Application).nextStartedActivity
        if (started != null) println("activity: ${started.action ?: started.component}${offered(started)}")
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        (shownViews until content.childCount).forEach { println("screen: ${describe(content.getChildAt(it))}") }
        shownViews = content.childCount
        // Each report waits at least quietMillis for the server to go quiet.
        for (request in Host.reports()) {
            val body = when {
                request.path.contains("/rpc/") -> request.text()
                // Infoc records are posted to the path that Host.start set in infoc.server.
                request.path == URL(System.getProperty("infoc.server")).path -> record(request.body)
                else -> "${request.body.size} bytes"
            }
            println("report server: ${request.path} $body")
        }
    }

    /** For a chooser: the type and stream of the intent it offers, and the shared file's size. */
    private fun offered(started: Intent): String {
        val offered = started.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)
        if (started.action != Intent.ACTION_CHOOSER || offered == null) return ""
        val stream = offered.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
        val size = stream?.let { uri ->
            Host.context.contentResolver.query(uri, arrayOf(OpenableColumns.SIZE), null, null, null)
                ?.use { if (it.moveToFirst()) it.getLong(0) else null }
        }
        return " offering ${offered.type} $stream ($size bytes)"
    }

    /** The column types of the public table, as the app's infoc format file defines them. */
    private val publicColumnTypes by lazy {
        // The asset named by the app version holds lines like "table: name:type ...". drop(1)
        // drops the table name and keeps the types in column order.
        Host.context.assets.open(CmFlutterPlugin.infocDelegate.getAppVersion()).bufferedReader().readLines()
            .first { it.startsWith(CmFlutterPlugin.appConfig.infocPublicTable + ":") }
            .split(" ").drop(1).map { it.substringAfter(":") }
    }

    /**
     * An infoc record as a reader sees it: the number of its own table, read past the header and the
     * public table that the app's format file defines, and its text, the bytes unmasked as the
     * cmsinfoc encoder masks strings, printable runs of three or more characters joined by spaces.
     */
    private fun record(bytes: ByteArray): String {
        val buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        // Skips 13 + 2 bytes and then the bit columns' bytes, one per eight rounded up. For
        // example, 9 bit columns take (9 + 7) / 8 = 2 bytes.
        buf.position(13 + 2 + (publicColumnTypes.count { it == "bit" } + 7) / 8)
        for (type in publicColumnTypes) {
            when (type) {
                "int" -> buf.int
                "int64" -> buf.long
                "byte" -> buf.get()
                "short" -> buf.short
                "string", "binary" -> buf.short.toInt().let { buf.position(buf.position() + it) }
            }
        }
        // The whole record is unmasked, numbers too, so runs from numeric bytes can show.
        // ISO_8859_1 maps each byte to one character.
        val text = String(ByteArray(bytes.size) { (bytes[it].toInt() xor 0x88).toByte() }, Charsets.ISO_8859_1)
        // The short read after the public table is the record's own table number.
        return "table ${buf.short}: " + Regex("[ -~]{3,}").findAll(text).joinToString(" ") { it.value }
    }

    private fun describe(view: View): String {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            // Collects visible, non-empty TextViews depth first, in child order.
            if (v is TextView && v.visibility == View.VISIBLE && v.text.isNotEmpty()) texts.add(v.text.toString())
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(view)
        return "${view.javaClass.simpleName} $texts"
    }

    private fun json(text: String): Any? = toPlain(JSONTokener(text).nextValue())

    private fun toPlain(value: Any?): Any? = when (value) {
        is JSONObject -> value.keys().asSequence().associateWith { toPlain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { toPlain(value.get(it)) }
        // JSONObject.NULL becomes null, as a null argument from the Dart side would arrive.
        JSONObject.NULL -> null
        else -> value
    }

    private fun extras(intent: Intent, text: String?) {
        if (text == null) return
        val extras = JSONObject(text)
        for (key in extras.keys()) {
            // Longs, doubles and nested JSON become string extras; for example, 2.5 becomes "2.5".
            when (val value = extras.get(key)) {
                is Int -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                else -> intent.putExtra(key, value.toString())
            }
        }
    }
}

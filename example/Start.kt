// The start command: starts the app under Robolectric with the stand-ins and the local report
// server, then plays the host's part from the steps file named by -Dsteps, one step a line:
//   call <channel> <method> [JSON arguments]     a method-channel call from the Dart side
//   broadcast <action> [JSON extras]             a broadcast to the app
//   push <fcm|huawei|xiaomi|oppo> <JSON>         a message from one vendor's push service
//   work                                         runs the enqueued WorkManager work
//   alarms                                       fires the scheduled alarms
//   view <viewType> <argument>                   creates a platform view
// After each step it prints what the step caused that a person would see.
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.coloros.mcssdk.PushService
import com.cmcm.brand.fcm.FCMMessagingService
import com.cmcm.brand.oppo.OppoPushMessageService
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
import java.io.File
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
class Start {
    private var toasts = 0
    private var notifications = 0
    private var broadcasts = 0
    private var shownViews = 0

    @Test
    fun run() {
        // Robolectric prints each broadcast's receivers to stderr; what the app caused is printed below.
        val err = System.err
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
            val parts = line.split(" ", limit = 4)
            when (parts[0]) {
                "call" -> println("result: " + Host.call(activity, parts[1], parts[2], parts.getOrNull(3)?.let { json(it) }))
                "broadcast" -> {
                    val intent = Intent(parts[1]).setPackage(activity.packageName)
                    extras(intent, line.split(" ", limit = 3).getOrNull(2))
                    activity.sendBroadcast(intent)
                }
                "push" -> push(parts[1], line.split(" ", limit = 3)[2])
                "work" -> Host.runWork().forEach { println("work: ${it.tags.sorted()} ${it.state}") }
                "alarms" -> println("alarms fired: ${Host.fireAlarms()}")
                "view" -> {
                    val factory = activity.platformViewRegistry.getFactory(parts[1])
                    val view = factory?.create(activity, 1, parts.getOrNull(2))
                    println("view: " + (view?.view?.let { describe(it) } ?: "none"))
                }
                else -> println("unknown step")
            }
            Host.idle()
            report(activity)
        }
    }

    private fun push(vendor: String, message: String) {
        val context = Host.context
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

    /** Prints the toasts, notifications, broadcasts and reports that are new since the last step. */
    private fun report(activity: android.app.Activity) {
        val shown = ShadowToast.shownToastCount()
        if (shown > toasts) println("toast: " + ShadowToast.getTextOfLatestToast())
        toasts = shown
        val posted = Host.notifications()
        posted.drop(notifications).forEach {
            println("notification: ${it.extras.getCharSequence("android.title")} / ${it.extras.getCharSequence("android.text")}")
        }
        notifications = posted.size
        val sent = Host.broadcasts()
        sent.drop(broadcasts).forEach { println("broadcast: ${it.action} ${it.extras?.keySet()?.sorted() ?: ""}") }
        broadcasts = sent.size
        val started = shadowOf(Host.context as android.app.Application).nextStartedActivity
        if (started != null) println("activity: ${started.action ?: started.component}")
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        (shownViews until content.childCount).forEach { println("screen: ${describe(content.getChildAt(it))}") }
        shownViews = content.childCount
        for (request in Host.reports()) {
            val body = if (request.path.contains("/rpc/")) request.text() else "${request.body.size} bytes"
            println("report server: ${request.path} $body")
        }
    }

    private fun describe(view: View): String {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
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
        JSONObject.NULL -> null
        else -> value
    }

    private fun extras(intent: Intent, text: String?) {
        if (text == null) return
        val extras = JSONObject(text)
        for (key in extras.keys()) {
            when (val value = extras.get(key)) {
                is Int -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                else -> intent.putExtra(key, value.toString())
            }
        }
    }
}

// Plays the host's part around the app under Robolectric: starts MainActivity with the local
// report server and a WorkManager it can drive, delivers method-channel calls as the Dart side
// would, and reads what the app caused. The start command and the tests use it.
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import fitness.workout.lose.weight.MainActivity
import fitness.workout.lose.weight.PluginConfig
import com.cmcm.sdk.push.PushUtil
import com.cmcm.sdk.push.bean.BussinessData
import android.support.v4.content.FileProvider
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import reportserver.ReportServer
import veltevia.cmflutterplugin.cmsinfoc.ReportService

/**
 * Keeps the one answer a call got. answered stays false while a handler holds the result to answer
 * later, as a permission request does.
 */
class Reply : MethodChannel.Result {
    var answered = false
    var value: Any? = null
    var error: String? = null
    var notImplemented = false

    override fun success(result: Any?) {
        answered = true
        value = result
    }

    override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
        answered = true
        error = "$errorCode: $errorMessage"
    }

    override fun notImplemented() {
        answered = true
        notImplemented = true
    }

    override fun toString() = when {
        !answered -> "no answer yet"
        notImplemented -> "notImplemented"
        error != null -> "error $error"
        else -> "success $value"
    }
}

object Host {
    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Starts the report server and WorkManager, then MainActivity as Android would. */
    fun start(): MainActivity {
        ReportServer.start()
        // An infoc.server given on the command line wins. Otherwise reports go to the local
        // server's /c/v2/ path. It is set before the activity starts, so the app reads this value.
        System.setProperty("infoc.server", System.getProperty("infoc.server", ReportServer.URL + "/c/v2/"))
        // Each start is a new process for the app: its once-per-process setup runs again.
        PluginConfig::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        PushUtil::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        BussinessData::class.java.getDeclaredField("bussinessData").apply { isAccessible = true }.set(null, null)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // SynchronousExecutor runs each worker on the calling thread, so runWork sees its work
        // finished when the driver call returns.
        WorkManagerTestInitHelper.initializeTestWorkManager(
            context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // setup() takes the activity through create, start and resume, as a launch would.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        return activity
    }

    fun call(activity: MainActivity, channel: String, method: String, arguments: Any? = null): Reply {
        val reply = Reply()
        activity.flutterView.invokeMethod(channel, MethodCall(method, arguments), reply)
        idle()
        return reply
    }

    /** Runs what is queued on the main thread, then the services the app started. */
    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // A ReportService run may start more services, so the queue is drained until it is empty.
        // Started services of other classes are taken off without being run.
        while (true) {
            val started = app.nextStartedService ?: break
            if (started.component?.className == ReportService::class.java.name) {
                Robolectric.buildIntentService(ReportService::class.java, started).create().handleIntent()
            }
        }
        // Runs what the services posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs all enqueued work, as if its delay had passed and its constraints were met. */
    fun runWork(): List<WorkInfo> {
        // This is null until initializeTestWorkManager has run, so start must come first.
        val driver = WorkManagerTestInitHelper.getTestDriver(context)!!
        val manager = WorkManager.getInstance(context)
        val ran = mutableListOf<WorkInfo>()
        // Only work enqueued at this moment runs. Work that running enqueues again waits for the
        // next call.
        val enqueued = manager.getWorkInfos(androidx.work.WorkQuery.fromStates(WorkInfo.State.ENQUEUED)).get()
        for (info in enqueued) {
            driver.setAllConstraintsMet(info.id)
            // Periodic work waits on its period and one-off work on its initial delay. Until the
            // matching delay is met, the work stays enqueued.
            if (info.periodicityInfo != null) driver.setPeriodDelayMet(info.id) else driver.setInitialDelayMet(info.id)
            ran.add(manager.getWorkInfoById(info.id).get())
        }
        idle()
        return ran
    }

    /** Fires every scheduled alarm, as if its time had come. */
    fun fireAlarms(): Int {
        val alarms = shadowOf(context.getSystemService(android.app.AlarmManager::class.java))
        // Copied first, so alarms that the fired ones schedule again are not fired in this pass.
        val scheduled = alarms.scheduledAlarms.toList()
        scheduled.forEach { alarms.fireAlarm(it) }
        idle()
        return scheduled.size
    }

    fun notifications() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    fun broadcasts(): List<Intent> = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents

    /**
     * Waits until the report server has had no request for a while and what it got satisfies
     * expect (at most 20 s), and returns what it got.
     */
    fun reports(quietMillis: Long = 400, expect: (List<ReportServer.Request>) -> Boolean = { true }): List<ReportServer.Request> {
        val got = mutableListOf<ReportServer.Request>()
        val deadline = System.currentTimeMillis() + 20_000
        var quietSince = System.currentTimeMillis()
        // Stops at the deadline even when expect never holds, and returns what had come by then.
        while (System.currentTimeMillis() < deadline &&
            (System.currentTimeMillis() - quietSince < quietMillis || !expect(got))) {
            val taken = ReportServer.take()
            if (taken.isNotEmpty()) {
                got.addAll(taken)
                quietSince = System.currentTimeMillis()
            }
            Thread.sleep(50)
            // Keeps services and main-thread tasks running while waiting, since they may send the
            // reports waited for.
            idle()
        }
        return got
    }
}

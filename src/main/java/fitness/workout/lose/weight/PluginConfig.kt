/*
 * Starts the reporting plugin once and gives it a delegate that builds a device query string and
 * replays stored report items. start builds the plugin config and passes an InfocConfig delegate.
 * registerChannel then opens a method channel whose ChannelHandler lets the Flutter side store
 * language and screen values that getDeviceId later reads. The companion's packageName and
 * language are shared by the channel handler, the background task and the delegate, so start has
 * to run before the channel or any report uses them.
 */
package fitness.workout.lose.weight

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import veltevia.cmflutterplugin.CmAppConfig
import veltevia.cmflutterplugin.CmFlutterPlugin
import veltevia.cmflutterplugin.InfocDelegate
import veltevia.cmflutterplugin.device.getAndroidId
import veltevia.cmflutterplugin.device.getFirstInstallTime
import veltevia.cmflutterplugin.device.getSimMcc
import veltevia.cmflutterplugin.device.getSimMnc
import veltevia.cmflutterplugin.kinfoc.InfocClient
import veltevia.cmflutterplugin.kinfoc.NetworkUtil
import com.appsflyer.AppsFlyerLib
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class PluginConfig {
    companion object {
        /**
         * The plain endpoint is used only when the stored developer flag is set; otherwise start
         * passes the secure one.
         */
        private val baseUrl = "http://203.0.113.10/c/v2/"
        private val secureBaseUrl = "https://report.example/c/v2/"
        private val settingsPath = "infoc.cmreport/settings"
        /**
         * Guards start so that the plugin is initialized at most once per process.
         */
        private var initialized = false
        /**
         * Filled in by start; ActiveServiceTask reads it, so until start runs the event carries an
         * empty appname.
         */
        var packageName  = ""

        /**
         * Default used in the device string until Flutter calls setLanguage.
         */
        private var language = "zh_CN";

        /**
         * The flag is set before initialize runs, so a repeated call returns early even if that
         * first initialize threw.
         */
        fun start(context: Context) {
            if (initialized) {
                return
            }

            initialized = true
            packageName = context.packageName
            CmFlutterPlugin.initialize(
                false,
                context,
                CmAppConfig(
                    "fitness",
                    getUtmSource(context),
                    315,
                    "fitness_public",
                    if (isDeveloper(context)) baseUrl else secureBaseUrl
                ),
                InfocConfig(context)
            )
        }

        fun registerChannel(activity: MainActivity) {
            // Initializes the plugin before the channel exists, so the setters the channel calls
            // always find it ready.
            start(activity)
            val infoCChannel = MethodChannel(activity.flutterView, settingsPath)
            infoCChannel.setMethodCallHandler(ChannelHandler(activity))
        }

        /**
         * Packs the version as major*10000 + minor*100 + patch, so "1.6.0" gives 1*10000 + 6*100 +
         * 0 = 10600; if parsing fails, the raw version text is returned instead.
         */
        fun getVersionCode(): String {
            try {
                val versionName = "1.6.0"
                val list = versionName.split(".")
                val major = list[0].toInt()
                val minor = list[1].toInt()
                val patch = list[2].toInt()
                val versionCode = major * 10000 + minor * 100 + patch
                return "$versionCode"
            } catch (e: Exception) {
                return "1.6.0"
            }
        }

        /**
         * Returns 2 for connected Wi-Fi that NetworkUtil also reports as available, 1 for
         * connected mobile and 0 when there is no active or connected network.
         */
        fun getNetworkType(context: Context): Int {
            try {
                val manager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val info = manager.activeNetworkInfo
                if (info != null && info.isConnected) {
                    val type = info.type
                    when {
                        type == ConnectivityManager.TYPE_WIFI -> {
                            if (NetworkUtil.isNetworkAvailable(context)) {
                                return 2
                            }
                        }
                        type == ConnectivityManager.TYPE_MOBILE -> {
                            return 1
                        }
                    }
                } else {
                    return 0
                }
            } catch (e: Exception) {
            }

            // Reached for other network types, for Wi-Fi that NetworkUtil reports as unavailable
            // and after any exception.
            return 3
        }

        /**
         * A single shared Runnable, so refreshConfig posts the same instance every time.
         */
        private object ActiveServiceTask : Runnable {
            override fun run() {
                InfocClient.getInstance().enqueueEvent("fitness_active_service", "appname=$packageName", true);
            }

        }

        /**
         * Runs on calls from the Flutter side; the values it stores only reach reports when
         * getDeviceId rebuilds its cached string.
         */
        private class ChannelHandler(private val activity: MainActivity) :
            MethodChannel.MethodCallHandler {


            override fun onMethodCall(
                call: MethodCall,
                result: MethodChannel.Result
            ) {
                // Only getMCC replies with a value, the setters with null; unknown methods get
                // notImplemented.
                when {
                    call.method == "setLanguage" -> {
                        // A missing argument stores an empty language rather than keeping the
                        // previous one.
                        language = call.argument("language") ?: ""
                        result.success(null)
                    }
                    call.method == "setScreenSize" -> {
                        // Missing arguments are stored as resolution 0 and an empty size.
                        setInfocResolution(activity, call.argument("resolution") ?: 0)
                        setInfocScreenSize(activity, call.argument("size") ?: "")
                        result.success(null)
                    }
                    call.method == "setNetworkType" -> {
                        // Accepted and ignored
                        result.success(null)
                    }
                    call.method == "getMCC" -> {
                        result.success(activity.getSimMcc())
                    }
                    else -> result.notImplemented()
                }
            }
        }

        private class InfocConfig(private val context: Context) : InfocDelegate() {
            /**
             * If the plugin has no report handler yet, the safe call skips the active-service
             * event, but stored items are still queued.
             */
            override fun refreshConfig() {
                CmFlutterPlugin.reportHandler?.post(ActiveServiceTask)

                getBackgroundReportItems(context).forEach {
                    if (it.isNotEmpty()) {
                        // The first space-separated word names the table and the rest is the
                        // payload; for "t1 a=1" the table is "t1" and the item "a=1", while an
                        // item with no space is used as both table and payload.
                        val tableName = it.split(" ")[0]
                        val newItem = it.replace("$tableName ", "")
                        // A failing item is skipped so that the rest are still queued.
                        try {
                            InfocClient.getInstance().enqueueEvent(tableName, newItem, true)
                        } catch (e: Exception) {
                        }
                    }
                }
            }


            override fun getDeviceId(): String {
                // The cached prefix is rebuilt only while it is null or no Firebase uid is stored,
                // so a later change to language, screen size or network type is not picked up once
                // a uid exists.
                if (MainActivity.cachedDeviceId == null || getFirebaseUid(context).isEmpty()) {
                    MainActivity.cachedDeviceId = StringBuilder()
                        .append("prodid=1")
                        .append("&xaid=${context.getAndroidId().substring(16, context.getAndroidId().length)}")
                        .append("&ver=${getVersionCode()}") // clientversion int
                        .append("&cn=${getUtmSource(context)}") // channelid String
                        .append("&cn2=${getUtmContent(context)}") //sub-channel
                        .append("&cl=${language}") // applanguage String
                        .append("&mcc=${context.getSimMcc()}")
                        .append("&mnc=${context.getSimMnc()}")
                        .append("&brand=${Build.MANUFACTURER}") // brand
                        .append("&model=${Build.MODEL}") // model String
                        .append("&nettype=${getNetworkType(context)}") // nettype: 2 Wi-Fi, 1 mobile, 0 not connected, 3 other
                        .append("&theme=${context.packageName}")
                        .append("&state=0")
                        .append("&resolution=${getInfocResolution(context)}") // Screen resolution
                        .append("&screensize=${getInfocScreenSize(context)}")
                        .append("&installtime=${context.getFirstInstallTime() / 1000}")
                        .append("&apilevel=${Build.VERSION.SDK_INT}")
                        .append("&appflyer_id=${AppsFlyerLib.getInstance().getAppsFlyerUID(context)}")
                        .append("&idfa=null") // idfa String
                        .toString()

                }

                // uptime is added on every call and is never cached, so each report carries the
                // current time in seconds.
                return MainActivity.cachedDeviceId + "&uptime=${System.currentTimeMillis() / 1000}" // current time in seconds
            }

            override fun getAppVersion(): String {
                return "flutter_assets/assets/kfmt.dat"
            }
        }



    }
}

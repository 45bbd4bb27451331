package veltevia.cmflutterplugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.HandlerThread
import veltevia.cmflutterplugin.config.ConfigReader
import veltevia.cmflutterplugin.device.getAndroidId
import veltevia.cmflutterplugin.device.getSimMcc
import veltevia.cmflutterplugin.device.getSimMnc
import veltevia.cmflutterplugin.kinfoc.InfocClient
import veltevia.cmflutterplugin.kinfoc.KinfocInitializer
import com.cube.cloud.app.AppInfoProvider
import com.cube.cloud.app.AppInfoRegistry
import com.cube.cloud.config.CloudConfigLoader
import com.cube.cloud.config.CloudDataStore
import com.cube.cloud.sdk.CubeSdk
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.Registrar
import java.util.Locale

/**
 * Implementation of a Flutter Plugin <br>
 *
 * This Flutter plugin aims to expose commercial SDK of Android native to Flutter caller, which
 * includes kinfoc reporting system and cube config service. <br>
 *
 * Following APIs are exposed through Channel Method API: <br>
 *   - Data Collection: report method which reports data to kinfoc systems <br>
 *   - Cube Config Service: cubeVal method to get cloud configuration <br>
 *   - Device Info: mnc and mcc to retrieve current device Info <br>
 *   - Misc: kill self method to kill current process <br>
 *
 */
class CmFlutterPlugin : MethodCallHandler {
  // Methods from MethodCallHandler
  override fun onMethodCall(call: MethodCall, result: Result) {
    when (call.method) {
      "report" -> {
        val tableName = call.argument<String>("table")
        val values : Map<String, Any>? = call.argument<Map<String, Any>>("payload")
        val force : Boolean? = call.argument<Boolean>("force")

        if (tableName == null || force == null || values == null) {
          result.error("Invalid Arg", "Table name and paylaod cannot be null", null)
          return
        }

        // Payload becomes "key=value" pairs joined by "&" in map order, e.g. {a=1, b=x} gives
        // "a=1&b=x"; values are neither escaped nor encoded.
        val toReport: String = values.keys.map {
          "$it=${values[it]}"
        }.joinToString("&")

        // Enqueueing runs on the report thread; before initialize() the handler is null and the
        // event is dropped, yet success is still returned.
        reportHandler?.post {
          InfocClient.getInstance().enqueueEvent(tableName, toReport, force)
        }
        result.success(null)
      }
      "cubeVal" -> {
        val defaultVal = call.argument<Any>("fallback")
        // Without a "functionType" argument the type defaults to 1; an explicit null counts as
        // missing and is rejected below.
        val functionType = if (call.hasArgument("functionType")) {
          call.argument<Int>("functionType")
        } else {
          1
        }
        val section = call.argument<String>("section")
        val key = call.argument<String>("key")
        if (functionType == null || section == null || key == null) {
          result.error(
              "Invalid Arg",
              "Function type & section / key cannot be null",
              null)
          return
        }
        // The fallback may be null and is passed through unchecked, so the caller gets it back
        // when the config has no value.
        result.success(ConfigReader.getConfigValue(functionType, section, key, defaultVal))
      }
      // Device Info
      "mcc" -> result.success(appContext.getSimMcc())
      "mnc" -> result.success(appContext.getSimMnc())
      "uuid" -> result.success(appContext.getAndroidId())
      "getLocale" -> result.success(Locale.getDefault().toString())
      // Misc
      "killSelf" -> System.exit(0)
      else -> result.notImplemented()
    }
  }

  companion object {
    lateinit var appContext: Context
    lateinit var appConfig: CmAppConfig
    var initialized = false

    lateinit var reportHandlerThread: HandlerThread
    var reportHandler: Handler? = null

    lateinit var infocDelegate: InfocDelegate

    // Plugin registrar, stored on registration.
    lateinit var registrar: Registrar

    @JvmStatic
    fun registerWith(registrar: Registrar) {
      this.registrar = registrar
      val channel = MethodChannel(registrar.messenger(), "cm_flutter_plugin")
      channel.setMethodCallHandler(CmFlutterPlugin())
    }

    /**
     * Initialize all SDKs used by this application, including kinfoc & cube systems
     *
     * @param releaseApp true for release app, false for debugging app
     * @param context Application context
     * @param appConfig Configuration of this application
     * @param infocDelegate Delegate which provides API to access environment specific
     *     configurations for initializing this SDK
     */
    fun initialize(
        releaseApp: Boolean,
        context: Context,
        appConfig: CmAppConfig,
        infocDelegate: InfocDelegate) {
      this.appContext = context
      this.appConfig = appConfig
      this.infocDelegate = infocDelegate
      // The flag takes releaseApp, so a debug build leaves it false even after every SDK below has
      // started.
      this.initialized = releaseApp

      // Cube setup runs before kinfoc, and the report thread starts last, so reports sent during
      // initialize() are dropped.
      initSdk(context, appConfig)
      initKinfoc(context)
      this.reportHandlerThread = HandlerThread("reportHandler")
      this.reportHandlerThread.start()
      this.reportHandler = Handler(reportHandlerThread.looper)
    }

    /**
     * Initialize SDK, including cube
     */
    private fun initSdk(context: Context, appConfig: CmAppConfig) {
      // Broadcaster to listen on cube data change
      context.registerReceiver(object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
          // The filter admits only this action, so the check guards against a null intent as well.
          if (intent?.action == "com.ijinshan.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange") {
            CloudDataStore.getInstance().reload()
          }
        }
      }, IntentFilter("com.ijinshan.krcmd.deepcloudconfig.CloudDataChangeReceiver.datachange"))
      // All cube related initialization
      CubeSdk.attach(context)
      // The channel id is also returned by the provider below, so both places must read the same
      // config field.
      CubeSdk.configure(appConfig.cubeChanneld, appConfig.cubeProductName, false, true)
      CloudConfigLoader.getInstance().prepare()
      AppInfoRegistry.setProvider(object : AppInfoProvider {
        // Cube channel id
        override fun getChannelId(): String {
          return appConfig.cubeChanneld
        }

        // Name of current package
        override fun getPackageName(): String {
          return context.packageName
        }

        // Version name of current package
        override fun getVersionName(): String {
          // Falls back to an empty string when the package has no version name.
          return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        }

        override fun getExtraInfo(): String = ""
      })
      // Order matters: the loader is prepared and the provider registered before loading starts,
      // then the store reloads once before the SDK starts.
      CloudConfigLoader.getInstance().start()
      CloudDataStore.getInstance().reload()
      CubeSdk.start()
    }

    private fun initKinfoc(context: Context) {
      InfocClient.requestEnable()
      KinfocInitializer.init(context);
      val client = InfocClient.getInstance()
      // Set flush interval to 14
      client.setFlushInterval(14)
      // The client is left paused after setup; nothing here resumes it, so queued events wait
      // until something else does.
      client.pause()
    }
  }
}

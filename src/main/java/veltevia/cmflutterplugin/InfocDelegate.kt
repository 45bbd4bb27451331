package veltevia.cmflutterplugin

/**
 * App should implement this class and pass to
 * [CmFlutterPlugin.initialize] to provide values which must be app specified
 */
abstract class InfocDelegate {
  // Return device Id of the current application
  abstract fun getDeviceId(): String

  // Refresh configuration by pulling the latest cloud configuration.
  abstract fun refreshConfig()

  // Return the version of current application
  abstract fun getAppVersion(): String
}

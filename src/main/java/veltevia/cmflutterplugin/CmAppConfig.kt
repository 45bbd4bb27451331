/*
 * Holds the settings an app passes to CmFlutterPlugin.initialize: cube product and channel names,
 * then kinfoc product id, public table, server URL and a version byte that defaults to 1.
 */
package veltevia.cmflutterplugin

data class CmAppConfig(val cubeProductName: String,
                       val cubeChanneld: String,
                       val infocProductId: Int,
                       val infocPublicTable: String,
                       val infocServerUrl: String,
                       val infocVer: Byte = 1) {
    /**
     * Prints all six properties as name=value pairs, in the order the constructor declares them.
     */
    override fun toString(): String {
      return "CmAppConfig(cubeProductName=$cubeProductName, cubeChanneld=$cubeChanneld, " +
          "infocProductId=$infocProductId, infocPublicTable=$infocPublicTable, " +
          "infocServerUrl=$infocServerUrl, infocVer=$infocVer)"
    }
  }

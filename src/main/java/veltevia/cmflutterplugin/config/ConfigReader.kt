/*
 * Reads one typed value from remote config. It picks a config entry for a type and section, parses
 * that entry's data as JSON, and returns the key's value converted to the type of the default.
 */
package veltevia.cmflutterplugin.config

import com.remote.config.data.ConfigDataManager
import com.remote.config.data.ConfigInfo
import org.json.JSONObject

object ConfigReader {

    /**
     * Any failure, such as no config or bad JSON, returns defaultValue, and so does any type other
     * than Int, String, Boolean or Long. For Booleans, every stored value except "0" counts as
     * true, so "1" or "false" both give true.
     */
    fun <T> getConfigValue(type: Int, section: String, key: String, defaultValue: T): T {
        try {
            val configInfo = findConfigInfo(type, section, key)
            val jsonData = JSONObject(configInfo.getData())
            return when (defaultValue) {
                is Int -> jsonData.optInt(key, defaultValue)
                is String -> jsonData.optString(key, defaultValue)
                is Boolean -> (if (jsonData.has(key)) jsonData.optString(key) != "0" else defaultValue) as T
                is Long -> jsonData.optLong(key, defaultValue)
                else -> defaultValue
            } as T
        } catch (e: Exception) {
            return defaultValue
        }
    }

    @Throws(Exception::class)
    private fun findConfigInfo(type: Int, section: String, key: String): ConfigInfo {
        val list = ConfigDataManager.getInstance().getConfigs(type, section) ?: throw Exception("No config")

        if (list.isNullOrEmpty()) {
            throw Exception("No config")
        }

        // With several entries, the first one whose JSON contains the key wins. Otherwise, or when
        // there is a single entry, the first entry is used.
        if (list.size > 1) {
            list.forEach {
                val config = JSONObject(it.getData())
                if (config.has(key)) {
                    return it
                }
            }
        }

        return list[0]
    }
}

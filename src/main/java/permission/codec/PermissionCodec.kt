/*
 * Turns JSON text from the caller into PermissionGroup values, and permission statuses or result
 * maps back into JSON strings. All four methods share one Gson instance.
 */
package permission.codec

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import permission.data.PermissionGroup
import permission.data.PermissionStatus
import java.lang.reflect.Type

class PermissionCodec {
    companion object {
        /**
         * With complex map key serialization, map keys go through their type's Gson adapter
         * instead of toString(). Keys that become JSON objects turn the whole map into an array of
         * [key, value] pairs.
         */
        private val gsonDecoder: Gson = GsonBuilder().enableComplexMapKeySerialization().create()

        fun decodePermissionGroup(arguments: Any): PermissionGroup {
            return gsonDecoder.fromJson(arguments.toString(), PermissionGroup::class.java)
        }

        fun decodePermissionGroups(arguments: Any): Array<PermissionGroup> {
            // The anonymous TypeToken subclass keeps the generic array type for Gson at runtime.
            val type: Type = object : TypeToken<Array<PermissionGroup>>() {}.type
            return gsonDecoder.fromJson(arguments.toString(), type)
        }

        fun encodePermissionStatus(
            permissionStatus: PermissionStatus
        ): String {
            return gsonDecoder.toJson(permissionStatus)
        }

        fun encodePermissionResults(
            permissionResults: Map<PermissionGroup, PermissionStatus>
        ): String {
           return gsonDecoder.toJson(permissionResults)
        }
    }

}

/*
 * Gson writes each status as its lowercase SerializedName, so GRANTED becomes "granted".
 */
package permission.data

import com.google.gson.annotations.SerializedName

enum class PermissionStatus {
    @SerializedName("unknown")
    UNKNOWN,

    @SerializedName("denied")
    DENIED,

    @SerializedName("disabled")
    DISABLED,

    @SerializedName("granted")
    GRANTED,
}

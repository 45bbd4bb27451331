package permission.data

import android.Manifest
import com.google.gson.annotations.SerializedName

/**
 * The permission groups the app asks for, each with the manifest permissions behind it. Gson reads
 * and writes the lowercase names, e.g. CAMERA as "camera"; a name not listed here decodes to null.
 */
enum class PermissionGroup(vararg val permissions: String) {
    /**
     * The SerializedName string is the name on the Dart side. Renaming a constant keeps it, but
     * changing a string breaks decoding.
     */
    @SerializedName("calendar")
    CALENDAR(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),

    @SerializedName("camera")
    CAMERA(Manifest.permission.CAMERA),

    @SerializedName("contacts")
    CONTACTS(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),

    @SerializedName("location")
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),

    @SerializedName("microphone")
    MICROPHONE(Manifest.permission.RECORD_AUDIO),

    @SerializedName("phone")
    PHONE(Manifest.permission.READ_PHONE_STATE),

    @SerializedName("sensors")
    SENSORS(Manifest.permission.BODY_SENSORS),

    @SerializedName("sms")
    SMS(Manifest.permission.READ_SMS),

    @SerializedName("storage")
    STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
}

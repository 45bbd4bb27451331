/*
 * Context extensions that read the SIM operator's country and network codes, the app's first
 * install time and the zero-padded Android ID.
 */
package veltevia.cmflutterplugin.device

import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager

fun Context.getSimMnc(): String {
    // Any exception while reading the operator leaves this empty, so the result is "".
    var simOperator: String? = ""
    val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    try {
        simOperator = tm.simOperator
    } catch (ex: Exception) {
        // ignored
    }

    var mnc: String = ""
    // The MNC is every character after the three-digit MCC, two or three digits; shorter strings
    // give "".
    if (simOperator != null && simOperator.length >= 5) {
        mnc = simOperator.substring(3)
    }
    return mnc
}

/**
 * Returns the first three characters of the operator code, for example "310260" gives "310". Any
 * error or a string shorter than three characters gives "".
 */
fun Context.getSimMcc(): String {
    try {
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simOperator = tm.simOperator
        if (simOperator != null && simOperator.length >= 3) {
            // MCC
            return simOperator.substring(0, 3)
        }
    } catch (ex: Throwable) {
        // ignored
    }

    return ""
}

fun Context.getFirstInstallTime(): Long {
    // The value is milliseconds since the epoch.
    val packageInfo = packageManager.getPackageInfo(packageName, 0)
    return packageInfo.firstInstallTime
}

fun Context.getAndroidId(): String {
    val androidId = Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID)

    val sb = StringBuilder()

    // left-pad with zeros to 32 characters
    var i = 0
    // A 16-character id gets 16 leading zeros, and a null id gives 32 zeros. An id longer than 32
    // characters makes len negative, so the loop is skipped and the id is returned unpadded.
    val len = 32 - (androidId?.length ?: 0)
    while (i < len) {
        sb.append('0')
        ++i
    }

    if (androidId != null) {
        sb.append(androidId)
    }

    return sb.toString()
}

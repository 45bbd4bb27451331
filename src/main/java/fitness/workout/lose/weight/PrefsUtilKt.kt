/*
 * Reads and writes the values that the reporting code shares with the Flutter side through the
 * "FlutterSharedPreferences" file, plus the channel fallback read from the "cn" asset. Most keys
 * carry the "flutter." prefix, and PluginConfig reads them when building the device string and
 * replaying stored report items. Each setter writes with apply, so the change is saved
 * asynchronously.
 */
package fitness.workout.lose.weight

import android.content.Context
import android.content.res.AssetManager
import android.util.Base64
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.ObjectInputStream

/**
 * Falls back to "10" when assets cannot be reached and to an empty string when the "cn" asset is
 * absent or empty; only the first line, trimmed, is used.
 */
fun readChannelFromAssets(context: Context): String {
    val assets: AssetManager
    try {
        assets = context.assets
    } catch (e: NullPointerException) {
        e.printStackTrace()
        return "10"
    }

    var ret = ""
    try {
        // Both the reader and the 32-character buffered reader are closed by use, even when
        // readLine throws.
        val isReader = InputStreamReader(assets.open("cn"))
        isReader.use {
            val bufReader = BufferedReader(it, 32)
            bufReader.use {
                ret = it.readLine() ?: ""
                ret = ret.trim()
            }

        }
    } catch (e: IOException) {
    }

    return ret
}

fun getInfocResolution(context: Context): Int {
    return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        .getInt("flutter.infoCResolution", 0)
}

fun setInfocResolution(context: Context, resolution: Int) {
    context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
        .putInt("flutter.infoCResolution", resolution).apply()
}

fun getInfocScreenSize(context: Context): String {
    return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        .getString("flutter.infocScreensize", "NaN")
}

fun setInfocScreenSize(context: Context, screenSize: String) {
    context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
        .putString("flutter.infocScreensize", screenSize).apply()
}

/**
 * The asset fallback is evaluated as an argument, so the "cn" asset is read on every call even
 * when a source is stored.
 */
fun getUtmSource(context: Context): String {
    return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        .getString("flutter.utm_source", readChannelFromAssets(context))
}

fun setUtmSource(context: Context, source: String) {
    context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
        .putString("flutter.utm_source", source).apply()
}

fun getUtmContent(context: Context): String {
    return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        .getString("flutter.utm_content", "")
}

fun setUtmContent(context: Context, content: String) {
    context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
        .putString("flutter.utm_content", content).apply()
}

/**
 * Unlike the other keys, this one has no "flutter." prefix.
 */
fun isInstallReferralForward(context: Context): Boolean {
    return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        .getBoolean("installReferralIntentForward", false)
}

fun setInstallReferralForward(context: Context, forward: Boolean) {
    context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
        .putBoolean("installReferralIntentForward", forward).apply()
}

/**
 * Decodes only values that begin with the fixed prefix: the rest is Base64-decoded and
 * deserialized as a List of strings. Values that are empty or lack the prefix yield an empty list.
 * A ClassNotFoundException is rethrown as IOException, and other decode or cast errors reach the
 * caller.
 */
fun getBackgroundReportItems(context: Context): List<String> {
    val prefix = "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBhIGxpc3Qu"
    val reportStr = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        .getString("flutter.backgroundReportItems", "")

    if (reportStr.isEmpty()) {
        return ArrayList()
    }

    if (reportStr.startsWith(prefix)) {
        val encodedInfo = reportStr.substring(prefix.length)
        val decodedInfo = Base64.decode(encodedInfo, Base64.DEFAULT)
        ByteArrayInputStream(decodedInfo).use {
            ObjectInputStream(it).use {
                try {
                    // The cast is unchecked, so the list's elements are not verified to be strings
                    // here.
                    return it.readObject() as List<String>
                } catch (e: ClassNotFoundException) {
                    throw IOException(e)
                }
            }
        }
    }

    return ArrayList()
}

fun getFirebaseUid(context: Context): String {
    return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        .getString("flutter.firebaseuid", "")
}

fun isDeveloper(context: Context): Boolean {
    return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        .getBoolean("flutter.isDeveloper", false)
}

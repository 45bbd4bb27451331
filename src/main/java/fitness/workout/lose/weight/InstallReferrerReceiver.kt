package fitness.workout.lose.weight

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import java.net.URLDecoder

class InstallReferrerReceiver : BroadcastReceiver() {
    private val referrerParams = hashMapOf<String, String>()

    companion object {}

    override fun onReceive(context: Context?, intent: Intent?) {
        // Work runs on a new thread so parsing and stored writes stay off the main thread; the
        // broadcast stays pending until it is done, so the process is kept alive meanwhile.
        val pendingResult = goAsync()
        Thread {
            handleReceive(context, intent)
            pendingResult?.finish()
        }.start()
    }

    private fun handleReceive(context: Context?, intent: Intent?) {
        parseReferrer(context, intent)

        if (context != null) {
            // The forward flag is set after the first referrer, whether or not parsing worked.
            if (!isInstallReferralForward(context)) {
                setInstallReferralForward(context, true)
            }
        }
    }

    private fun parseReferrer(context: Context?, intent: Intent?) {
        if (intent?.action == "com.android.vending.INSTALL_REFERRER") {
            try {
                val referrerStr = intent?.getStringExtra("referrer")
                if (TextUtils.isEmpty(referrerStr)) {
                    // An empty referrer clears earlier params, so later reads see no UTM values.
                    referrerParams.clear()
                    return
                }
                val queryParams = URLDecoder.decode(referrerStr, "UTF-8")
                val multiParams = queryParams.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                for (param in multiParams) {
                    // A pair without "=" or with an empty value gives one element and is stored
                    // with an empty value.
                    val kv = param.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    referrerParams.put(kv[0], kv.getOrElse(1) { "" })
                }

                val utmSource = referrerParams["utm_source"]
                val utmContent = referrerParams["utm_content"]

                // only store the referrer while the stored utm source is empty or "10"
                if (context?.let { getUtmSource(it) }?.isEmpty() != true
                        && "10" != context?.let { getUtmSource(it) }) {
                    return
                }
                if (context != null) {
                    utmContent?.let { setUtmContent(context, utmContent) }
                    utmSource?.let { setUtmSource(context, utmSource) }
                }

                // Cleared only when the stored UTM values may have been changed.
                MainActivity.cachedDeviceId = null

            } catch (ex: Exception) {
                Log.e("InstallReferrerReceiver", ex.toString())
            }
        }
    }

}

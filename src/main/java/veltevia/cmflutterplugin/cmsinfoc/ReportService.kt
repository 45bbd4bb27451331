/*
 * Background intent service that flushes queued report events when reporting is enabled and does
 * nothing otherwise.
 */
package veltevia.cmflutterplugin.cmsinfoc

import android.app.IntentService
import android.content.Intent
import veltevia.cmflutterplugin.kinfoc.InfocClient

class ReportService : IntentService("ReportService") {
    override fun onHandleIntent(intent: Intent?) {
        if (InfocClient.isEnabled()) {
            InfocClient.getInstance().flush()
        }
    }
}

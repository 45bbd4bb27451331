/*
 * A WorkManager job that posts a "fitness_active_service" event, tagged with the package name, to
 * the reporting handler's thread and then reports success. The event is queued only when the
 * handler exists. The post does not wait for the enqueue, and any exception while posting is
 * logged rather than retried.
 */
package fitness.workout.lose.weight

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import veltevia.cmflutterplugin.CmFlutterPlugin
import veltevia.cmflutterplugin.kinfoc.InfocClient

class PullWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    private val tag by lazy { PullWorker::class.java.simpleName }
    private var appContext: Context = context
    
    override fun doWork(): Result {
        try {
            val reportHandler = CmFlutterPlugin.reportHandler
            reportHandler?.post {
                InfocClient.getInstance()
                        .enqueueEvent("fitness_active_service", "appname=${PluginConfig.packageName}", true)
            }
        } catch (e: Exception) {
            Log.e(tag, "report crash")
        }

        Log.e(tag, "SUCCESS PullWorker")
        return Result.success()
    }

}

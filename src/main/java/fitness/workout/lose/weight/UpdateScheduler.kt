/*
 * Schedules a periodic PullWorker run every 60 minutes through WorkManager, with no network,
 * charging or battery requirement. On API 23 and above the run also waits for the device to be
 * idle. Each call to schedulePullWork enqueues another request, because nothing here makes the
 * work unique.
 */
package fitness.workout.lose.weight

import android.os.Build
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

class UpdateScheduler() {

    fun schedulePullWork() {
        // Device-idle is a constraint that WorkManager supports only from API 23, so older
        // versions get the same constraints without it.
        val constraints = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .setRequiresCharging(false)
                .setRequiresBatteryNotLow(false)
                .setRequiresDeviceIdle(true)
                .build()
        } else {
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .setRequiresCharging(false)
                .setRequiresBatteryNotLow(false)
                .build()
        }

        val pullWorker = PeriodicWorkRequest.Builder(PullWorker::class.java, 60, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .build()

        val workManager = WorkManager.getInstance()
        workManager.enqueue(pullWorker)
    }
}

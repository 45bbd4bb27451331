/*
 * WorkManager worker that turns its input data into a notification. It reads KEY_TITLE and
 * KEY_CONTENT, builds a pending intent that opens MainActivity, and posts through
 * NotificationHelper. ReminderScheduler enqueues it for one-off reminders, and ReminderWorker
 * enqueues it for weekly ones.
 */
package fitness.workout.lose.weight.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import fitness.workout.lose.weight.MainActivity;

public class NotifyWorker extends Worker {
    public NotifyWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        Log.i("NotifyWorker", "worker created");
    }

    @Override
    public Result doWork() {
        Data inputData = getInputData();
        String title = inputData.getString("KEY_TITLE");
        String content = inputData.getString("KEY_CONTENT");
        Log.i("NotifyWorker", "working, Title:" + title);

        Intent action = new Intent(getApplicationContext(), MainActivity.class);
        // FLAG_ONE_SHOT lets the tap intent be sent only once.
        PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0, action, PendingIntent.FLAG_ONE_SHOT);

        NotificationHelper notificationHelper = new NotificationHelper(getApplicationContext());
        notificationHelper.showNotification(title, content, intent);

        // Reports success even when a key is missing, in which case the title or content is simply
        // null.
        return Result.success();
    }
}

/*
 * Weekly periodic worker that re-arms one weekday reminder. It computes the next moment matching
 * KEY_WEEKDAY and KEY_TIME. It then enqueues a NotifyWorker delayed until that moment and passes
 * its own input data through, so the notification keeps the same title and content.
 */
package fitness.workout.lose.weight.util;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class ReminderWorker extends Worker {
    public ReminderWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        Log.i("ReminderWorker", "worker created");
    }

    @Override
    public Result doWork() {
        Data inputData = getInputData();

        // fire notify worker
        String enableDayStr = inputData.getString("KEY_WEEKDAY");
        // Expects a WeekDay constant name, as written by ReminderScheduler.
        WeekDay enableDay = WeekDay.valueOf(enableDayStr);

        String[] split = inputData.getString("KEY_TIME").split(":");
        int hour = Integer.parseInt(split[0]);
        int minute = Integer.parseInt(split[1]);

        // get calendar
        Calendar calendar = Calendar.getInstance();
        // Setting DAY_OF_WEEK stays within the current locale week and may land before today. For
        // example, on a Thursday with Mon, the date moves back to this week's Monday, and the
        // check below pushes it one week ahead.
        calendar.set(Calendar.DAY_OF_WEEK, enableDay.getCalendarDay());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        if (calendar.before(Calendar.getInstance())) {
            // if schedule passed, set to next week
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
        }

        Log.i("ReminderWorker", "now   : " + DateFormat.getInstance().format(Calendar.getInstance().getTime()));
        Log.i("ReminderWorker", "target: " + DateFormat.getInstance().format(calendar.getTime())
                + " (" + enableDayStr + ")");

        // Failure is returned only when the target is not strictly after now.
        if (calendar.after(Calendar.getInstance())) {
            long delay = calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
            // TAG_DELAY_NOTIFY lets ReminderScheduler cancel this pending notification when
            // reminders are replaced.
            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotifyWorker.class)
                    .setInputData(inputData)
                    .addTag("TAG_DELAY_NOTIFY")
                    .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                    .build();
            // Whole minutes; integer division drops the remainder.
            Log.i("ReminderWorker", "delay : " + delay/1000/60 + "m");
            WorkManager.getInstance().enqueue(request);
            return Result.success();
        } else {
            return Result.failure();
        }
    }
}

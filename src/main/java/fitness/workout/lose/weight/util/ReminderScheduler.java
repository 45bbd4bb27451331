/*
 * Replaces all scheduled reminders with ones built from the given config strings. It first cancels
 * every job under both reminder tags. Then, for each enabled config, it builds either a one-time
 * NotifyWorker delayed to the next occurrence of its time, when no weekdays are set, or one 7-day
 * periodic ReminderWorker per weekday. Each ReminderWorker run later queues its own delayed
 * NotifyWorker. All new requests are enqueued together in one batch.
 */
package fitness.workout.lose.weight.util;

import android.content.Context;
import android.util.Log;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ReminderScheduler {
    /**
     * Returns true in every case; an empty or unparseable list simply clears the existing
     * reminders.
     */
    public static boolean scheduleReminders(Context context, List<String> list) {
        Log.i("reminder", Arrays.toString(list.toArray()));
        List<ReminderConfig> configs = ReminderConfig.parseList(list);
        Log.i("reminder", "after cover:" + Arrays.toString(configs.toArray()));

        // clear old reminders
        WorkManager.getInstance().cancelAllWorkByTag("TAG_WEEKLY_SCHEDULE");
        // Cancelling both tags first stops repeated calls from stacking duplicates. It also drops
        // NotifyWorker jobs that ReminderWorker has already queued.
        WorkManager.getInstance().cancelAllWorkByTag("TAG_DELAY_NOTIFY");

        // Raw list, because it mixes one-time and periodic requests.
        List requests = new ArrayList<>();
        for (ReminderConfig config: configs) {
            if (config.enabled) {
                Log.i("reminder setup:", config.toString());
                if (config.enableDays.isEmpty()) {
                    Data data = new Data.Builder()
                            .putString("KEY_TITLE", config.name)
                            .putString("KEY_CONTENT", config.titleContent)
                            .build();
                    // no weekdays selected: schedule a single notification at the next occurrence of the time
                    int hour = Integer.parseInt(config.time.split(":")[0]);
                    int minute = Integer.parseInt(config.time.split(":")[1]);

                    // get calendar
                    Calendar calendar = Calendar.getInstance();
                    // Seconds and milliseconds keep their current values. At 10:15:40 with time
                    // "07:30", the target is 07:30:40 today, which has already passed, so it moves
                    // to tomorrow for a delay of about 21h15m.
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);

                    if (calendar.before(Calendar.getInstance())) {
                        // if schedule passed, set to next day
                        calendar.add(Calendar.DAY_OF_YEAR, 1);
                    }

                    Log.i("ReminderWorker", "now   : " + DateFormat.getInstance().format(Calendar.getInstance().getTime()));
                    Log.i("ReminderWorker", "target: " + DateFormat.getInstance().format(calendar.getTime()));

                    long delay = calendar.getTimeInMillis() - Calendar.getInstance().getTimeInMillis();
                    Log.i("ReminderWorker", "delay:" + delay);
                    OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(NotifyWorker.class)
                            .setInputData(data)
                            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                            .addTag("TAG_WEEKLY_SCHEDULE")
                            .build();
                    // The one-off request also carries TAG_WEEKLY_SCHEDULE, so the next call
                    // cancels it along with the weekly jobs.
                    requests.add(request);
                } else {
                    // schedule weekly task
                    for (WeekDay enableDay: config.enableDays) {
                        Data data = new Data.Builder()
                                .putString("KEY_TITLE", config.name)
                                .putString("KEY_CONTENT", config.titleContent)
                                .putString("KEY_TIME", config.time)
                                .putString("KEY_WEEKDAY", enableDay.name())
                                .build();
                        // The periodic job has no initial delay and does not post anything itself.
                        // Each run recomputes the real day and time from KEY_WEEKDAY and KEY_TIME
                        // in ReminderWorker.
                        PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(ReminderWorker.class, 7, TimeUnit.DAYS)
                                .setInputData(data)
                                .addTag("TAG_WEEKLY_SCHEDULE")
                                .build();
                        requests.add(request);
                    }
                }
            }
        }

        // With no enabled configs, only the cancellations above take effect.
        if (!requests.isEmpty()) {
            WorkManager.getInstance().enqueue(requests);
        }

        return true;
    }
}

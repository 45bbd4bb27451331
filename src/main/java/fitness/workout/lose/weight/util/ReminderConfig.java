/*
 * Parses reminder settings, given as a list of JSON object strings, into ReminderConfig values
 * that ReminderScheduler reads. The type and weekday fields arrive as prefixed enum text. They are
 * cut down to the bare constant name before valueOf.
 */
package fitness.workout.lose.weight.util;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReminderConfig {
    /**
     * Hour and minute separated by ':'; both schedulers split and parse it as integers.
     */
    String time;
    String name;
    ReminderType type;
    String titleContent;
    /**
     * Empty means a one-off reminder; otherwise one weekly job is made per day.
     */
    Set<WeekDay> enableDays = new HashSet<>();
    boolean enabled;

    public static List<ReminderConfig> parseList(List<String> list) {
        List<ReminderConfig> reminderConfigs = new ArrayList<>();
        try {
            // Each list string becomes one array element and optString returns it unchanged. A
            // JSONException from a malformed entry ends the loop, so configs parsed before it are
            // kept and later ones are dropped.
            JSONArray array = new JSONArray(list);
            for (int i = 0; i < array.length(); i++) {
                reminderConfigs.add(parseConfig(array.optString(i)));
            }
        } catch (JSONException e) {
            Log.i("Reminder", e.getMessage());
        }
        return reminderConfigs;
    }

    private static ReminderConfig parseConfig(String json) throws JSONException {
        ReminderConfig config = new ReminderConfig();

        JSONObject jsonObject = new JSONObject(json);
        config.time = jsonObject.optString("time");
        config.name = jsonObject.optString("name");
        // The first five characters are cut before matching ReminderType. For example,
        // "12345DRINK" yields DRINK.
        config.type = ReminderType.valueOf(jsonObject.optString("type").substring(5));
        config.titleContent = jsonObject.optString("title_content");
        String enableDaysStr = jsonObject.optString("enableDays");
        // The days value is a bracketed, comma-space separated list. Cutting the brackets from
        // "[]" leaves an empty string, so no days are added.
        String dayList = enableDaysStr.substring(1, enableDaysStr.length() - 1);
        if (!TextUtils.isEmpty(dayList)) {
            for(String day: dayList.split(", ")) {
                // Each item loses its first eight characters before matching WeekDay. For example,
                // "12345678Mon" yields Mon.
                config.enableDays.add(WeekDay.valueOf(day.substring(8)));
            }
        }
        // A missing "enable" key reads as false, so the scheduler skips that reminder.
        config.enabled = jsonObject.optBoolean("enable");
        return config;
    }

    @Override
    public String toString() {
        return "{" +
                "time='" + time + '\'' +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", enableDays=" + enableDays +
                ", enable=" + enabled +
                '}';
    }
}

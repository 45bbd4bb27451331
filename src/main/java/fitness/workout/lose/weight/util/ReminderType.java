/*
 * Reminder kinds that ReminderConfig matches after cutting the five-character prefix.
 */
package fitness.workout.lose.weight.util;

public enum ReminderType {
    SPORTS, DRINK, DAILY, CUSTOM
}

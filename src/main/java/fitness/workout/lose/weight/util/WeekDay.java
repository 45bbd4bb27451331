/*
 * Weekdays mapped to java.util.Calendar DAY_OF_WEEK numbers, where Sunday is 1 and Saturday is 7.
 */
package fitness.workout.lose.weight.util;

public enum WeekDay {
    Mon(2),Tue(3),Wed(4),Thu(5),Fri(6),Sat(7),Sun(1);
    int calendarDay;

    WeekDay(int calendarDay) {
        this.calendarDay = calendarDay;
    }

    public int getCalendarDay() {
        return calendarDay;
    }
}

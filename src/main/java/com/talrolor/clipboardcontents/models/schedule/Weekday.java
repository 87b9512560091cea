/*
 * Maps each weekday to its Calendar day constant and to one bit flag, and converts between arrays
 * of days and a single int mask. Mask bits follow declaration order, so MONDAY is bit 0 and SUNDAY
 * is bit 6, while Calendar numbers SUNDAY as 1.
 */
package com.talrolor.clipboardcontents.models.schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public enum Weekday {
    MONDAY(Calendar.MONDAY),
    TUESDAY(Calendar.TUESDAY),
    WEDNESDAY(Calendar.WEDNESDAY),
    THURSDAY(Calendar.THURSDAY),
    FRIDAY(Calendar.FRIDAY),
    SATURDAY(Calendar.SATURDAY),
    SUNDAY(Calendar.SUNDAY);

    // one distinct bit per day, so several days can be combined into one int
    public final int mask = 1 << ordinal();
    private final int calendarDay;

    Weekday(final int calendarDay) {
        this.calendarDay = calendarDay;
    }

    /**
     * Searches all seven values in turn; a number with no matching Calendar day, such as 0,
     * throws.
     */
    public static Weekday fromValue(final int calendarDay) {
        for(final Weekday value : values()) {
            if(value.calendarDay == calendarDay) return value;
        }
        throw new IllegalArgumentException("Failed to find for: " + calendarDay);
    }

    /**
     * Days come back in declaration order, Monday first, and bits above bit 6 are ignored.
     * Example: mask 65 is 1 plus 64, which gives MONDAY and SUNDAY.
     */
    public static Weekday[] fromMask(final int mask) {
        final List<Weekday> days = new ArrayList<Weekday>(values().length);
        for(final Weekday day : values()) {
            if((day.mask & mask) == day.mask) {
                days.add(day);
            }
        }
        return days.toArray(new Weekday[days.size()]);
    }

    /**
     * Repeated days are harmless because OR-ing the same bit twice changes nothing. An empty array
     * gives 0, and fromMask turns 0 back into an empty array.
     */
    public static int toMask(final Weekday[] days) {
        int mask = 0;
        for(final Weekday day : days) mask |= day.mask;
        return mask;
    }
}

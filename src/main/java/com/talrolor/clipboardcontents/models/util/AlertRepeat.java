/*
 * Gives each weekday its own bit and its Calendar day constant, so any set of repeat days can be
 * packed into one int and unpacked again.
 */
package com.talrolor.clipboardcontents.models.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public enum AlertRepeat {

    MONDAY(1, Calendar.MONDAY),
    TUESDAY(2, Calendar.TUESDAY),
    WEDNESDAY(4, Calendar.WEDNESDAY),
    THURSDAY(8, Calendar.THURSDAY),
    FRIDAY(16, Calendar.FRIDAY),
    SATURDAY(32, Calendar.SATURDAY),
    SUNDAY(64, Calendar.SUNDAY);

    private final int mMask;
    private final int mDay;

    private AlertRepeat(int mask, int day) {
        mMask = mask;
        mDay = day;
    }

    public final int getMask() {
        return mMask;
    }

    public final int getDay() {
        return mDay;
    }

    /**
     * Looks a day up by its Calendar constant rather than by name, and throws
     * IllegalArgumentException when no weekday matches.
     */
    public static AlertRepeat valueOf(int day) {
        for (AlertRepeat asDay : AlertRepeat.values())
            if (asDay.getDay() == day)
                return asDay;
        throw new IllegalArgumentException("Failed to find for: "+day);
    }

    /**
     * Returns matching days in declaration order; for example 5 gives MONDAY (1) and WEDNESDAY
     * (4), and bits above 64 are ignored.
     */
    public static AlertRepeat[] toRepeatFlags(int repeatFlag) {
        List<AlertRepeat> repeats = new ArrayList<>(values().length);
        for (AlertRepeat repeat : values())
            if ((repeat.getMask() & repeatFlag) == repeat.getMask())
                repeats.add(repeat);
        return repeats.toArray(new AlertRepeat[repeats.size()]);
    }

    /**
     * An empty array gives 0, and duplicate days set the same bit only once.
     */
    public static int fromRepeatFlags(AlertRepeat[] repeats) {
        int flag = 0;
        for (AlertRepeat repeat : repeats)
            flag |= repeat.getMask();
        return flag;
    }

}

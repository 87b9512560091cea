package com.talrolor.clipboardcontents.preferences.options;

import com.talrolor.clipboardcontents.R;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Enumeration used to store whether and how to restrict displayed contents based on their collection date.
 */
public enum ContentAge {
    /**
     * Shows all clipboard items created less than 1 day ago, automatically hides older ones.
     */
    ONE_DAY(R.string.item_age_one_day, Calendar.DAY_OF_MONTH, 1),
    /**
     * Shows all clipboard items created less than 2 days ago, automatically hides older ones.
     */
    TWO_DAYS(R.string.item_age_two_days, Calendar.DAY_OF_MONTH, 2),
    /**
     * Shows all clipboard items created less than 3 days ago, automatically hides older ones.
     */
    THREE_DAYS(R.string.item_age_three_days, Calendar.DAY_OF_MONTH, 3),
    /**
     * Shows all clipboard items created less than 1 week ago, automatically hides older ones.
     */
    ONE_WEEK(R.string.item_age_one_week, Calendar.WEEK_OF_YEAR, 1),
    /**
     * Shows all clipboard items created less than 2 weeks ago, automatically hides older ones.
     */
    TWO_WEEKS(R.string.item_age_two_weeks, Calendar.WEEK_OF_YEAR, 2),
    /**
     * Shows all clipboard items created less than 3 weeks ago, automatically hides older ones.
     */
    THREE_WEEKS(R.string.item_age_three_weeks, Calendar.WEEK_OF_YEAR, 3),
    /**
     * Shows all clipboard items created less than 1 month ago, automatically hides older ones.
     */
    ONE_MONTH(R.string.item_age_one_month, Calendar.MONTH, 1),
    /**
     * Shows all clipboard items created less than 2 months ago, automatically hides older ones.
     */
    TWO_MONTHS(R.string.item_age_two_months, Calendar.MONTH, 2),
    /**
     * Shows all clipboard items created less than 3 months ago, automatically hides older ones.
     */
    THREE_MONTHS(R.string.item_age_three_months, Calendar.MONTH, 3),
    /**
     * Shows all clipboard items created less than 6 months ago, automatically hides older ones.
     */
    SIX_MONTHS(R.string.item_age_six_months, Calendar.MONTH, 6),
    /**
     * Shows all clipboard items created less than 1 year ago, automatically hides older ones.
     */
    ONE_YEAR(R.string.item_age_one_year, Calendar.YEAR, 1),
    /**
     * Shows all clipboard items, indefinitely.
     */
    FOREVER(R.string.item_age_forever, 0, 0);

    /**
     * This item's related string resource containing a human-readable label.
     */
    public final int labelRes;
    /**
     * This item's related calendar field.
     */
    public final int calendarField;
    /**
     * This item's related calendar amount.
     */
    public final int amount;

    /**
     * Callers persist constants by name(), so renaming a constant breaks stored preferences.
     */
    ContentAge(final int labelRes, final int calendarField, final int amount) {
        this.labelRes = labelRes;
        this.calendarField = calendarField;
        this.amount = amount;
    }

    /**
     * @return the cutoff time in milliseconds since the epoch.
     * {@link #FOREVER} will return 0
     */
    public final long getCutoffTime() {
        final long timeStamp;
        // FOREVER has field 0 and amount 0. Without this branch the cutoff would stay at the
        // current time and hide everything instead of nothing.
        if(this == FOREVER) {
            timeStamp = 0;
        } else {
            // The cutoff uses the default time zone and the current moment.
            final Calendar cutoff = Calendar.getInstance();
            // Subtracts calendar units, not fixed milliseconds. ONE_WEEK goes back 7 days, and
            // ONE_MONTH from March 31 lands on February 28 or 29, because Calendar clamps the day
            // of month.
            cutoff.add(calendarField, -amount);
            timeStamp = cutoff.getTime().getTime();
        }
        return timeStamp;
    }

    /**
     * @return all max ages except {@link #FOREVER}
     */
    public static ContentAge[] getSelectableAges() {
        // Relies on FOREVER being the last constant; a constant declared after it would be dropped
        // instead.
        return Arrays.copyOf(values(), values().length - 1);
    }

    /**
     * @return the default max age to show
     */
    public static ContentAge getDefault() {
        // FOREVER means no contents are hidden until the user picks an age.
        return FOREVER;
    }

    /**
     * @return the default recently chosen max age
     */
    public static ContentAge getRecentDefault() {
        return ONE_MONTH;
    }
}

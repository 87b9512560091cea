/*
 * Callbacks a host implements to hear user actions on an Alert; day and enabled changes also carry
 * the weekday or the new state.
 */
package com.talrolor.clipboardcontents.adapters.listeners;

import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.models.schedule.Weekday;

public interface AlertListener {
    void onTimeClick(Alert alert);

    void onDayChanged(Alert alert, Weekday weekday, boolean selected);

    void onEnabledChanged(Alert alert, boolean enabled);

    void onDeleteClick(Alert alert);

    void onDateClick(Alert alert);
}

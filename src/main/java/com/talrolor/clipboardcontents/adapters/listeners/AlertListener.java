package com.talrolor.clipboardcontents.adapters.listeners;

import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.models.schedule.Weekday;

/**
 * Callbacks from an alert list item. Each receives the alert that the item was bound to.
 */
public interface AlertListener {
    void onAlertClick(Alert alert);

    void onDayToggled(Alert alert, Weekday weekday, boolean selected);

    void onAlertEnabledChanged(Alert alert, boolean enabled);

    void onAlertDelete(Alert alert);

    void onAlertLongClick(Alert alert);
}

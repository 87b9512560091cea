/*
 * Shows the stored Alert records in a list and saves each change the user makes straight back to
 * its record, rescheduling its alarm. The alerts list is filled on attach and refilled on every
 * resume. The adapter reads that same list instance, so each change edits the list and then sends
 * a matching adapter notification. Per-alert actions arrive through AlertActionListener, and a
 * shake deletes every alert.
 */
package com.talrolor.clipboardcontents.fragments.items;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.adapters.AlertsAdapter;
import com.talrolor.clipboardcontents.adapters.listeners.AlertListener;
import com.talrolor.clipboardcontents.fragments.base.BaseItemsFragment;
import com.talrolor.clipboardcontents.fragments.pickers.DatePickerFragment;
import com.talrolor.clipboardcontents.fragments.pickers.TimePickerFragment;
import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.models.schedule.Weekday;
import com.talrolor.clipboardcontents.util.AlarmScheduler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragment to display {@link Alert Alerts} to the user
 */
public final class AlertItemsFragment extends BaseItemsFragment {
    /**
     * Shared with the adapter and changed in place, never replaced, so the adapter always reads
     * the current alerts.
     */
    private final List<Alert> alerts = new ArrayList<>();
    private AlertsAdapter adapter;

    @Override public final void onAttach(Context context) {
        super.onAttach(context);
        // The adapter is built on attach because the base class calls getListAdapter() in
        // onViewCreated, which runs after this.
        alerts.addAll(Alert.selectAll(Alert.class));
        adapter = new AlertsAdapter(context, alerts, new AlertActionListener());
    }

    @Override public final void onResume() {
        super.onResume();
        // Clearing first keeps alerts from being listed twice, since onAttach already filled the
        // list before the first resume.
        alerts.clear();
        alerts.addAll(Alert.selectAll(Alert.class));
        adapter.notifyDataSetChanged();
    }

    @Override protected final RecyclerView.Adapter getListAdapter() {
        return adapter;
    }

    @Override protected final int getEmptyText() {
        return R.string.alerts_empty;
    }

    /**
     * Left empty, so the add button does nothing in this list.
     */
    @Override protected final void onViewAddClick() {
    }

    private final class AlertActionListener implements AlertListener {
        @Override public final void onTimeClick(@NonNull final Alert alert) {
            TimePickerFragment.create(alert.time, new TimePickerFragment.OnTimeChosenListener() {
                @Override public final void onTimeChosen(Date time) {
                    // Update & save the alert
                    alert.time = time;
                    alert.save();
                    // Every edit handler reschedules after saving, so the alarm matches the new
                    // time, enabled flag or repeat days.
                    AlarmScheduler.reschedule(getActivity(), alert);
                    // Update the time display
                    adapter.notifyItemChanged(alerts.indexOf(alert));
                }
            }).show(getChildFragmentManager(), TimePickerFragment.TAG);
        }

        @Override public final void onEnabledChanged(@NonNull Alert alert, boolean checked) {
            // Update & save the alert
            alert.enabled = checked;
            alert.save();
            AlarmScheduler.reschedule(getActivity(), alert);
            // Update the checked state
            adapter.notifyItemChanged(alerts.indexOf(alert));
        }

        @Override public final void onDateClick(@NonNull final Alert alert) {
            DatePickerFragment.create(alert.time, new DatePickerFragment.OnDateChosenListener() {
                @Override public final void onDateChosen(Date time) {
                    // Update & save the alert
                    alert.time = time;
                    alert.save();
                    AlarmScheduler.reschedule(getActivity(), alert);
                    // Update the date display
                    adapter.notifyItemChanged(alerts.indexOf(alert));
                }
            }).show(getChildFragmentManager(), DatePickerFragment.TAG);
        }

        @Override public final void onDayChanged(@NonNull final Alert alert, final Weekday day, boolean checked) {
            // Update & save the alert
            if (checked) {
                // repeat is a bit set of weekdays. Checking a day ORs in its mask, and unchecking
                // clears only that bit. For example, repeat 0b0011 with day mask 0b0100 becomes
                // 0b0111 when checked and goes back to 0b0011 when unchecked.
                alert.repeat |= day.mask;
            } else {
                alert.repeat &= ~day.mask;
            }
            alert.save();
            AlarmScheduler.reschedule(getActivity(), alert);
            // Update the chip/day display
            adapter.notifyItemChanged(alerts.indexOf(alert));
        }

        @Override public final void onDeleteClick(@NonNull Alert alert) {
            // Remove the alert from the schedule (if any) and delete it
            alert.enabled = false;
            AlarmScheduler.reschedule(getActivity(), alert);
            alert.delete();
            // Update the UI as well
            int pos = alerts.indexOf(alert);
            // pos was read before this remove, because afterwards indexOf would give -1 for the
            // removed alert.
            alerts.remove(alert);
            adapter.notifyItemRemoved(pos);
        }
    }

    @Override
    protected final void onShaken() {
        // Walking from the end means each removal leaves the positions still to visit unchanged,
        // so i stays valid for both the list and notifyItemRemoved. With three alerts, positions
        // 2, 1 and 0 are removed in that order.
        for (int i = alerts.size() - 1; i >= 0; i--) {
            // Remove the alert from the schedule (if any) and delete it
            final Alert alert = alerts.get(i);
            alert.enabled = false;
            AlarmScheduler.reschedule(getActivity(), alert);
            alert.delete();
            // Update the UI
            alerts.remove(alert);
            adapter.notifyItemRemoved(i);
        }
    }
}

/*
 * Shows alerts in a RecyclerView, one row per Alert, with time, enabled box, either a date or
 * weekday boxes, content text and a delete button. The listeners are created once per adapter and
 * shared by all rows. Each bind stores the row's Alert as the tag of every interactive view, and a
 * listener reads that tag back to tell the AlertListener which alert an event concerns. The
 * adapter only reports events and never changes an alert or the list, so the caller must apply
 * changes and notify the adapter.
 */
package com.talrolor.clipboardcontents.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.adapters.listeners.AlertListener;
import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.models.schedule.Weekday;
import com.talrolor.clipboardcontents.util.AlarmScheduler;

import java.util.Arrays;
import java.util.List;

public final class AlertsAdapter extends RecyclerView.Adapter {

    private final Context context;
    /**
     * The caller's list is kept by reference, so later changes to it show up on the next count or
     * bind.
     */
    private final List<Alert> alerts;
    final AlertListener listener;
    private final LayoutInflater inflater;

    private final TimeClickListener timeListener = new TimeClickListener();
    private final EnabledCheckedListener enabledListener = new EnabledCheckedListener();
    private final DateClickListener dateListener = new DateClickListener();
    /**
     * One listener per weekday, Monday first, the same order as Holder.days. dayListeners[i] and
     * holder.days[i] always describe the same day.
     */
    private final DayCheckedListener[] dayListeners = new DayCheckedListener[]{
            new DayCheckedListener(Weekday.MONDAY),
            new DayCheckedListener(Weekday.TUESDAY),
            new DayCheckedListener(Weekday.WEDNESDAY),
            new DayCheckedListener(Weekday.THURSDAY),
            new DayCheckedListener(Weekday.FRIDAY),
            new DayCheckedListener(Weekday.SATURDAY),
            new DayCheckedListener(Weekday.SUNDAY)
    };
    private final DeleteClickListener deleteListener = new DeleteClickListener();

    public AlertsAdapter(Context context, List<Alert> alerts, AlertListener listener) {
        this.context = context;
        this.alerts = alerts;
        this.listener = listener;
        inflater = LayoutInflater.from(context);

        // Stable ids let RecyclerView keep rows matched to alerts across data changes. This needs
        // Alert.getId to stay fixed and unique per alert.
        setHasStableIds(true);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Click listeners never change, so they are attached once per holder. The checked-change
        // listeners are detached and reattached on every bind instead.
        Holder holder = new Holder(inflater.inflate(R.layout.item_alert, parent, false));
        holder.time.setOnClickListener(timeListener);
        holder.date.setOnClickListener(dateListener);
        holder.delete.setOnClickListener(deleteListener);
        return holder;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Holder holder = (Holder) viewHolder;
        Alert alert = alerts.get(position);

        // The checkboxes are set below without their listeners, so binding reports no change (nor
        // a change for the row's previous alert); the listeners are attached again at the end.
        holder.enabled.setOnCheckedChangeListener(null);
        for (CheckBox day : holder.days) {
            day.setOnCheckedChangeListener(null);
        }

        // Time text follows the device's 12- or 24-hour setting.
        holder.time.setText(DateFormat.getTimeFormat(context).format(alert.time));

        // The enabled checkbox shows whether the alert is on. Repeating alerts hide the date and
        // show the weekday boxes; one-off alerts do the opposite.
        if (AlarmScheduler.isRepeating(alert)) {
            holder.enabled.setChecked(alert.enabled);
            holder.date.setVisibility(View.GONE);

            // The repeat mask is decoded into a list of weekdays, and box i is checked when that
            // list contains Weekday.values()[i].
            List<Weekday> days = Arrays.asList(Weekday.fromMask(alert.repeat));
            for (int i = 0; i < holder.days.length; i++) {
                holder.days[i].setVisibility(View.VISIBLE);
                holder.days[i].setChecked(days.contains(Weekday.values()[i]));
            }
        } else {
            holder.enabled.setChecked(alert.enabled);
            holder.date.setVisibility(View.VISIBLE);
            // The date uses the locale's medium format and is shown only for non-repeating alerts.
            holder.date.setText(DateFormat.getMediumDateFormat(context).format(alert.time));

            // One-off alerts hide all seven weekday boxes.
            for (int i = 0; i < holder.days.length; i++) {
                holder.days[i].setVisibility(View.GONE);
            }
        }

        holder.content.setText(alert.content.content);

        // A recycled row gets the new alert on every tagged view before listeners return. An event
        // is therefore never reported against the alert the row showed before.
        holder.time.setTag(alert);
        holder.enabled.setTag(alert);
        holder.date.setTag(alert);
        for (CheckBox day : holder.days) {
            day.setTag(alert);
        }
        holder.delete.setTag(alert);

        // The listeners are attached only after every setChecked call, so states set by this bind
        // reach no listener.
        holder.enabled.setOnCheckedChangeListener(enabledListener);
        for (int i = 0; i < holder.days.length; i++) {
            holder.days[i].setOnCheckedChangeListener(dayListeners[i]);
        }
    }

    @Override
    public final int getItemCount() {
        return alerts.size();
    }

    @Override
    public final long getItemId(int position) {
        // The row id is the alert's own id, as stable ids require.
        return alerts.get(position).getId();
    }

    /**
     * Row views are filled by ButterKnife through the generated AlertsAdapter$Holder_ViewBinding
     * when the holder is built.
     */
    protected static final class Holder extends RecyclerView.ViewHolder {
        @BindView(R.id.alert_time)
        protected TextView time;
        @BindView(R.id.alert_enabled_checkbox)
        protected CheckBox enabled;
        @BindViews({R.id.alert_mon_checkbox, R.id.alert_tue_checkbox, R.id.alert_wed_checkbox,
                R.id.alert_thu_checkbox, R.id.alert_fri_checkbox, R.id.alert_sat_checkbox,
                R.id.alert_sun_checkbox})
        protected CheckBox[] days;
        @BindView(R.id.alert_date)
        protected TextView date;
        @BindView(R.id.alert_delete)
        protected Button delete;
        @BindView(R.id.alert_content)
        protected TextView content;

        public Holder(View root) {
            super(root);
            ButterKnife.bind(this, root);
        }
    }

    /**
     * This listener and the ones below read the Alert that onBindViewHolder placed in the view's
     * tag and forward it to the AlertListener.
     */
    private final class TimeClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            listener.onTimeClick((Alert) v.getTag());
        }
    }

    private final class EnabledCheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            listener.onEnabledChanged((Alert) buttonView.getTag(), isChecked);
        }
    }

    private final class DateClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            listener.onDateClick((Alert) v.getTag());
        }
    }

    /**
     * Each instance stores its weekday, so one shared listener per day can report the day, the
     * row's alert and the new checked state.
     */
    private final class DayCheckedListener implements CompoundButton.OnCheckedChangeListener {
        private final Weekday day;

        public DayCheckedListener(Weekday day) {
            this.day = day;
        }

        @Override
        public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            listener.onDayChanged((Alert) buttonView.getTag(), day, isChecked);
        }
    }

    private final class DeleteClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            listener.onDeleteClick((Alert) v.getTag());
        }
    }
}

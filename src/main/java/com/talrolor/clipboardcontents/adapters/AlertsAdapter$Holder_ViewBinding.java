/*
 * Connects an alert row holder to its views: time, enabled box, date, delete button, content and
 * seven weekday boxes. Every view is required, so a row layout missing any of these ids, or using
 * the wrong widget type, throws at bind time. The days array is built in Monday-to-Sunday id
 * order, and AlertsAdapter depends on that when it pairs each box index with a weekday and a
 * listener.
 */
package com.talrolor.clipboardcontents.adapters;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrolor.clipboardcontents.R;

public final class AlertsAdapter$Holder_ViewBinding implements Unbinder {
  private AlertsAdapter.Holder target;

  public AlertsAdapter$Holder_ViewBinding(AlertsAdapter.Holder target, View source) {
    this.target = target;

    target.time = Utils.findRequiredViewAsType(source, R.id.alert_time, "field 'time'", TextView.class);
    target.enabled = Utils.findRequiredViewAsType(source, R.id.alert_enabled_checkbox, "field 'enabled'", CheckBox.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.alert_date, "field 'date'", TextView.class);
    target.delete = Utils.findRequiredViewAsType(source, R.id.alert_delete, "field 'delete'", Button.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.alert_content, "field 'content'", TextView.class);
    // Array order follows the id order: index 0 is the Monday box and index 6 is the Sunday box.
    target.days = Utils.arrayOf(new CheckBox[] {
        Utils.findRequiredViewAsType(source, R.id.alert_mon_checkbox, "field 'days'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.alert_tue_checkbox, "field 'days'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.alert_wed_checkbox, "field 'days'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.alert_thu_checkbox, "field 'days'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.alert_fri_checkbox, "field 'days'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.alert_sat_checkbox, "field 'days'", CheckBox.class), 
        Utils.findRequiredViewAsType(source, R.id.alert_sun_checkbox, "field 'days'", CheckBox.class) });
  }

  @Override
  public void unbind() {
    AlertsAdapter.Holder target = this.target;
    // The first unbind clears target, so calling unbind again throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.enabled = null;
    target.date = null;
    target.delete = null;
    target.content = null;
    target.days = null;
  }
}

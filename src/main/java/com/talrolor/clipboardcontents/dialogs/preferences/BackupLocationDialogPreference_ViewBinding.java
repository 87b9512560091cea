/*
 * Binds an inflated BackupLocationDialogPreference layout into the target's view fields and
 * forwards storage spinner selections to the target's handler. unbind undoes both steps. It may
 * run only once, because it clears target first and a second call then throws
 * IllegalStateException.
 */
package com.talrolor.clipboardcontents.dialogs.preferences;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrolor.clipboardcontents.R;

public final class BackupLocationDialogPreference_ViewBinding implements Unbinder {
    private BackupLocationDialogPreference target;
    /**
     * Kept so unbind can still reach the spinner and detach its listener after the target's own
     * field has been nulled.
     */
    private View spinnerView;

    public BackupLocationDialogPreference_ViewBinding(final BackupLocationDialogPreference target, View source) {
        this.target = target;

        View view;
        // The description string names both the field and the handler, so a layout missing this id
        // fails with a message that points at both.
        view = Utils.findRequiredView(source, R.id.backup_location_storage, "field 'viewSpinner' and method 'onViewStorageItemSelected'");
        target.viewSpinner = Utils.castView(view, R.id.backup_location_storage, "field 'viewSpinner'", Spinner.class);
        spinnerView = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public final void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                // Only the position is forwarded. Clearing the selection reports nothing to the
                // target.
                target.onViewStorageItemSelected(position);
            }

            public final void onNothingSelected(AdapterView<?> parent) {
            }
        });
        target.viewLocationScroll = Utils.findRequiredViewAsType(source, R.id.backup_location_location_scroll, "field 'viewLocationScroll'", HorizontalScrollView.class);
        target.viewLocation = Utils.findRequiredViewAsType(source, R.id.backup_location_location, "field 'viewLocation'", TextView.class);
        target.viewItems = Utils.findRequiredViewAsType(source, R.id.backup_location_items, "field 'viewItems'", RecyclerView.class);
    }

    public final void unbind() {
        BackupLocationDialogPreference target = this.target;
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling target before the fields is what makes a repeated unbind hit the exception
            // above.
            this.target = null;
            target.viewSpinner = null;
            target.viewLocationScroll = null;
            target.viewLocation = null;
            target.viewItems = null;
            ((AdapterView)this.spinnerView).setOnItemSelectedListener(null);
            this.spinnerView = null;
        }
    }
}

/*
 * Shows an array of backup location files in an ArrayAdapter and labels each row by its 1-based
 * position, not by the File's path. The closed view and the drop-down rows are built the same way.
 */
package com.talrolor.clipboardcontents.adapters.storage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talrolor.clipboardcontents.R;

import java.io.File;

public final class BackupLocationAdapter extends ArrayAdapter<File> {
    public BackupLocationAdapter(Context context, File[] locations) {
        // Resource id 0 is passed because both view methods are overridden, so ArrayAdapter never
        // inflates a layout of its own.
        super(context, 0, locations);
    }

    @Override
    public final View getView(int index, View view, ViewGroup parent) {
        return getDropDownView(index, view, parent);
    }

    @Override
    public final View getDropDownView(int index, View view, ViewGroup parent) {
        TextView itemView;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // The cast assumes the layout's root is a TextView. A recycled view is reused as it
            // is.
            itemView = (TextView) inflater.inflate(R.layout.item_backup_location_storage, parent, false);
        } else {
            itemView = (TextView) view;
        }

        // The string gets index + 1, so position 0 is shown as storage 1.
        itemView.setText(getContext().getResources()
                .getString(R.string.dialog_preference_backup_location_storage, index + 1));

        return itemView;
    }
}

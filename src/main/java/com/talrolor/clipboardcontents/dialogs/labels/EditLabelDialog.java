/*
 * Edits an existing label in a form prefilled with its name and color. The checkbox starts checked
 * when a dynamic shortcut for the label already exists. On click the trimmed name is validated,
 * then the same Label object is updated and saved. Its shortcut is published or removed to match
 * the checkbox before the listener is told.
 */
package com.talrolor.clipboardcontents.dialogs.labels;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.talrolor.clipboardcontents.ClipUtilsKt;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.dialogs.base.BaseDialog;
import com.talrolor.clipboardcontents.models.Label;

public final class EditLabelDialog extends BaseDialog {

    @BindView(R.id.dialog_label_edit_name) protected EditText viewName;
    @BindView(R.id.dialog_label_edit_shortcut) protected CheckBox viewShortcut;

    @BindView(R.id.dialog_label_edit_color) protected ColorPicker viewColor;
    @BindView(R.id.dialog_label_edit_color_sv) protected SVBar viewColorSV;

    private final Label label;
    private final EditFinishedListener listener;

    public EditLabelDialog(Context context, Label label, EditFinishedListener listener) {
        super(context);
        this.label = label;
        this.listener = listener;

        setTitle(R.string.dialog_label_edit_title);
        addButton(DialogInterface.BUTTON_NEGATIVE, loadString(R.string.button_cancel), null);
        addButton(DialogInterface.BUTTON_POSITIVE, loadString(R.string.button_save), null);

        viewName.setText(label.name);
        if (viewShortcut.getVisibility() == View.VISIBLE) {
            // Checked when a dynamic shortcut with this label's id is already published
            boolean hasShortcut = false;
            // ShortcutManager exists only from API level 25, so on older releases the loop is
            // skipped and hasShortcut stays false.
            if (ClipUtilsKt.isNougatMr1OrLater()) {
                for (ShortcutInfo info : context.getSystemService(ShortcutManager.class).getDynamicShortcuts()) {
                    if (info.getId().equals(label.shortcuts.getShortcutId())) {
                        hasShortcut = true;
                        break;
                    }
                }
            }
            viewShortcut.setChecked(hasShortcut);
            // An unchecked box on a label that may not add another shortcut is disabled with the
            // limit text. A checked box stays usable, so its existing shortcut can still be
            // removed.
            if (!viewShortcut.isChecked()) {
                if (!label.shortcuts.canAddShortcut(context)) {
                    viewShortcut.setEnabled(false);
                    viewShortcut.setText(R.string.dialog_label_edit_shortcut_limit);
                    // The early return skips the picker setup at the end of the constructor, so
                    // these three lines repeat it; any change to that setup must be made in both
                    // places.
                    viewColor.addSVBar(viewColorSV);
                    viewColor.setOldCenterColor(label.color);
                    viewColor.setColor(label.color);
                    return;
                }
            }
            if (viewShortcut.isChecked()) {
                viewShortcut.setText(R.string.dialog_label_edit_shortcut_added);
            }
        }

        viewColor.addSVBar(viewColorSV);
        viewColor.setOldCenterColor(label.color);
        viewColor.setColor(label.color);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_label_edit;
    }

    @Override
    protected final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = viewName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    viewName.setError(loadString(R.string.dialog_label_edit_error_empty));
                } else if (!label.name.equals(name) && Label.exists(name)) {
                    viewName.setError(loadString(R.string.dialog_label_edit_error_exist));
                } else {
                    dismiss();
                    // The Label passed in is changed in place, so the caller's reference sees the
                    // new name and color.
                    label.name = name;
                    label.color = viewColor.getColor();
                    label.save();
                    if (viewShortcut.getVisibility() == View.VISIBLE) {
                        if (viewShortcut.isChecked()) {
                            label.shortcuts.publish(getContext());
                        } else {
                            // An unchecked box removes the shortcut whether or not one was
                            // published.
                            label.shortcuts.removeShortcut(getContext());
                        }
                    }
                    listener.onEditFinished();
                }
            }
        };
    }
}

/*
 * Shows a form for a new label's name, color and optional shortcut, and creates the label once the
 * name is accepted. The constructor reads the bound views right after super(context), so they must
 * already be bound when the base constructor returns. The click listener trims the name and puts
 * an error on the field if it is empty or already used. Otherwise it saves the label, publishes a
 * shortcut if asked, and hands the label to the listener.
 */
package com.talrolor.clipboardcontents.dialogs.labels;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.dialogs.base.BaseDialog;
import com.talrolor.clipboardcontents.models.Label;

public final class AddLabelDialog extends BaseDialog {

    @BindView(R.id.dialog_label_add_name) protected EditText viewName;
    @BindView(R.id.dialog_label_add_shortcut) protected CheckBox viewShortcut;

    @BindView(R.id.dialog_label_add_color) protected ColorPicker viewColor;
    @BindView(R.id.dialog_label_add_color_sv) protected SVBar viewColorSV;

    private final LabelAddedListener listener;

    public AddLabelDialog(Context context, LabelAddedListener listener) {
        super(context);
        this.listener = listener;

        setTitle(R.string.dialog_label_add_title);
        addButton(DialogInterface.BUTTON_NEGATIVE, loadString(R.string.button_cancel), null);
        addButton(DialogInterface.BUTTON_POSITIVE, loadString(R.string.button_add), null);

        // Shortcut handling runs only when the layout shows the checkbox; the same visibility test
        // guards publishing in the click listener.
        if (viewShortcut.getVisibility() == View.VISIBLE) {
            // A fresh Label is built here only to ask whether one more shortcut may be added; if
            // not, the box is disabled and shows the limit text, so it cannot be checked.
            if (!new Label().shortcuts.canAddShortcut(context)) {
                viewShortcut.setEnabled(false);
                viewShortcut.setText(R.string.dialog_label_edit_shortcut_limit);
            }
        }

        viewColor.addSVBar(viewColorSV);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_label_add;
    }

    @Override
    protected final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = viewName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    viewName.setError(loadString(R.string.dialog_label_add_error_empty));
                } else if (Label.exists(name)) {
                    viewName.setError(loadString(R.string.dialog_label_add_error_exist));
                } else {
                    // dismiss() is reached only after both checks pass; on an error the field
                    // shows the message and nothing is saved.
                    dismiss();
                    Label label = Label.create(name);
                    label.color = viewColor.getColor();
                    // The label is saved before any shortcut is published and before the listener
                    // receives it.
                    label.save();
                    if (viewShortcut.getVisibility() == View.VISIBLE) {
                        if (viewShortcut.isChecked()) {
                            label.shortcuts.publish(getContext());
                        }
                    }
                    listener.onLabelAdded(label);
                }
            }
        };
    }
}

/*
 * Merges the given labels into one under a new name and color, with the form prefilled from those
 * labels. The click listener validates the trimmed name. It then passes the result of Label.merge
 * to the listener together with the original labels.
 */
package com.talrolor.clipboardcontents.dialogs.labels;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.SVBar;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.dialogs.base.BaseDialog;
import com.talrolor.clipboardcontents.models.Label;

public final class MergeLabelsDialog extends BaseDialog {

    @BindView(R.id.dialog_labels_merge_name) protected EditText viewName;
    @BindView(R.id.dialog_labels_merge_color) protected ColorPicker viewColor;
    @BindView(R.id.dialog_labels_merge_color_sv) protected SVBar viewColorSV;

    private final LabelsMergedListener listener;
    private final Label[] labels;

    public MergeLabelsDialog(Context context, LabelsMergedListener listener, Label... labels) {
        super(context);
        this.listener = listener;
        this.labels = labels;

        setTitle(R.string.dialog_labels_merge_title);
        addButton(DialogInterface.BUTTON_NEGATIVE, loadString(R.string.button_cancel), null);
        addButton(DialogInterface.BUTTON_POSITIVE, loadString(R.string.button_save), null);

        // The default name joins the names with " & ". For example, Work and Home give "Work &
        // Home & ", and deleting the last three characters leaves "Work & Home". At least one
        // label is required: with none, the delete start would be -3 and labels[0] below would not
        // exist.
        StringBuilder builder = new StringBuilder();
        for (Label toMerge : labels) {
            builder.append(toMerge.name).append(" & ");
        }
        builder.delete(builder.length() - 3, builder.length());
        viewName.setText(builder);

        viewColor.addSVBar(viewColorSV);
        // The first label's color is shown as the old center color, and the last label's color is
        // preselected.
        viewColor.setOldCenterColor(labels[0].color);
        viewColor.setColor(labels[labels.length - 1].color);
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_labels_merge;
    }

    @Override
    protected final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = viewName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    viewName.setError(loadString(R.string.dialog_labels_merge_error_empty));
                } else if (Label.exists(name)) {
                    viewName.setError(loadString(R.string.dialog_labels_merge_error_exist));
                } else {
                    dismiss();
                    Label merged = Label.merge(name, viewColor.getColor(), labels);
                    // The source labels go to the listener as its toDelete argument.
                    listener.onLabelsMerged(merged, labels);
                }
            }
        };
    }
}

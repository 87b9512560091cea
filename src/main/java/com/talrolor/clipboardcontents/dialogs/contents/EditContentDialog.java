package com.talrolor.clipboardcontents.dialogs.contents;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.dialogs.base.BaseDialog;
import com.talrolor.clipboardcontents.common.ContentEvent;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.util.ClipboardUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * A dialog that allows editing contents, merging them with an existing content of the same text.
 */
public final class EditContentDialog extends BaseDialog {

    @BindView(R.id.dialog_content_edit_content) protected EditText viewContent;

    private final EventBus eventBus = EventBus.getDefault();

    private final Content content;
    private final SaveListener listener;

    public EditContentDialog(Context context, Content content, SaveListener listener) {
        super(context);
        this.content = content;
        this.listener = listener;

        setTitle(R.string.dialog_content_edit_title);
        addButton(BUTTON_NEGATIVE, loadString(R.string.button_cancel), null);
        addButton(BUTTON_POSITIVE, loadString(R.string.button_save), null);

        // The edit field is already bound by the super constructor.
        viewContent.setText(content.content);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_content_edit;
    }

    @Override
    public final View.OnClickListener createClickListener() {
        return new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Make sure the content is not empty
                final String text = viewContent.getText().toString().trim();
                // Whitespace-only text counts as empty; the dialog stays open and shows the error.
                if (TextUtils.isEmpty(text)) {
                    viewContent.setError(loadString(R.string.dialog_content_edit_error_empty));
                    return;
                }

                dismiss();

                boolean merged = false;

                // Search for a content with this text
                Content match = Content.findByText(getContext(), text);
                // A match with the same id is this content with unchanged text, so nothing is
                // merged.
                if (match != null && !match.getId().equals(content.getId())) {
                    // There is a match and it does not connote the content that is currently
                    // being edited; therefore, assign the match's labels to the current content
                    // so labels are not lost.
                    for (Label label : match.getLabels()) {
                        // Labels are copied onto this content; the match itself is not deleted
                        // here.
                        content.addLabel(label);
                    }
                    merged = true;

                    Toast.makeText(getContext(), R.string.toast_merged_contents, Toast.LENGTH_LONG).show();
                }

                // Checked while content still holds the old text.
                if (content.isInClipboard(getContext())) {
                    // The content is currently in the device's clipboard; therefore, its time
                    // is updated as well and the new text is copied to the clipboard.
                    content.content = text;
                    content.time = new Date();
                    content.save();

                    ClipboardUtils.copyToClipboard(getContext(), text);
                } else {
                    // Actually update the content
                    content.content = text;
                    content.save();
                }

                // Inform listeners that the content has been changed
                eventBus.post(new ContentEvent(ContentEvent.EventType.CONTENT_UPDATED));

                listener.onSaved(content, merged);
            }
        };
    }
}

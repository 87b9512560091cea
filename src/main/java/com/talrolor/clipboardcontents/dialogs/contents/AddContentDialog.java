/*
 * Shows a text box and a skip checkbox. On OK, the trimmed text becomes a content that is handed
 * to the listener. Unless skip is checked, the text also goes to the clipboard; empty text instead
 * sets the clipboard to an empty string and creates nothing. Each outcome posts events on the
 * default EventBus so the notification and counters can refresh.
 */
package com.talrolor.clipboardcontents.dialogs.contents;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.dialogs.base.BaseAlertDialog;
import com.talrolor.clipboardcontents.events.RefreshCountersEvent;
import com.talrolor.clipboardcontents.events.UpdateNotificationEvent;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.utils.Functions;

import org.greenrobot.eventbus.EventBus;

/**
 * Lets the user enter a content, which is put on the clipboard (unless
 * skipped) and passed to the listener.
 */
public final class AddContentDialog extends BaseAlertDialog {
    @BindView(R.id.v_content) protected EditText viewContent;
    @BindView(R.id.v_skip)    protected CheckBox viewSkip;

    final EventBus bus = EventBus.getDefault();
    final OnAddedContentListener added;

    public AddContentDialog(Context context, OnAddedContentListener added) {
        super(context);
        this.added = added;
        setTitle(R.string.d_addcontent_title);
        setButton(BUTTON_NEGATIVE, getString(R.string.cancel), (OnClickListener)null);
        setButton(BUTTON_POSITIVE, getString(R.string.ok), (OnClickListener)null);
    }

    @Override
    public final int getLayout() {
        return R.layout.view_layout_content;
    }

    @Override
    public final View.OnClickListener getPositiveListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The replaced positive handler does not close the dialog on its own, so it
                // dismisses first; the bound views can still be read afterwards.
                dismiss();

                // Whitespace-only input trims to empty and takes the clearing branch.
                final String text = viewContent.getText().toString().trim();
                if(TextUtils.isEmpty(text)) {
                    Functions.setClipboardContents(getContext(), "");
                    bus.post(new UpdateNotificationEvent(UpdateNotificationEvent.Reason.CONTENT_UPDATED));
                } else {
                    if(!viewSkip.isChecked()) {
                        Functions.setClipboardContents(getContext(), text);
                        bus.post(new UpdateNotificationEvent(UpdateNotificationEvent.Reason.CONTENT_UPDATED));
                    }
                    added.onAdded(Content.getOrCreate(text));
                    // With skip checked, the clipboard is left untouched, and the notification
                    // update is posted only after the listener has received the content.
                    if(viewSkip.isChecked()) {
                        bus.post(new UpdateNotificationEvent(UpdateNotificationEvent.Reason.CONTENT_UPDATED));
                    }
                    bus.post(new RefreshCountersEvent());
                }
            }
        };
    }
}

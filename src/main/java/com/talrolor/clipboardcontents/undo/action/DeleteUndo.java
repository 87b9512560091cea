/*
 * Deletes one entry and offers a Snackbar undo. The constructor snapshots it as a ContentTransfer.
 * show() removes and deletes the original, and clears the clipboard if it held that entry.
 * restore() adds a copy rebuilt from the snapshot, puts back the clipboard text if needed, then
 * sorts the list and runs the callback.
 */
package com.talrolor.clipboardcontents.undo.action;

import android.content.Context;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.common.ContentEvent;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.transfer.ContentTransfer;
import com.talrolor.clipboardcontents.undo.UndoAction;
import com.talrolor.clipboardcontents.undo.UndoBar;
import com.talrolor.clipboardcontents.util.ClipboardUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

public final class DeleteUndo extends UndoAction {
    private final Context context;
    private final List<Content> contents;
    private final Content content;
    private final ContentTransfer wrapper;
    /**
     * Recorded in show(), so the clipboard is checked at deletion time rather than at
     * construction.
     */
    private boolean wasSelected;

    public DeleteUndo(UndoBar bar, Context context, List<Content> contents, Content content) {
        super(bar);
        this.context = context;
        this.contents = contents;
        this.content = content;
        this.wrapper = new ContentTransfer(content);
    }

    @Override
    public final void show() {
        super.show();
        if (content.isInClipboard(context)) {
            wasSelected = true;
            ClipboardUtils.copyToClipboard(context, "");
            EventBus.getDefault().post(new ContentEvent(ContentEvent.EventType.CONTENT_UPDATED));
        }
        contents.remove(content);
        content.delete();
        runCallback();
    }

    @Override
    public final void restore() {
        // A new object built from the snapshot, not the deleted original, goes back into contents.
        Content restoredContent = wrapper.toContent();
        if (wasSelected) {
            ClipboardUtils.copyToClipboard(context, restoredContent.content);
            EventBus.getDefault().post(new ContentEvent(ContentEvent.EventType.CONTENT_UPDATED));
        }
        contents.add(restoredContent);
        Collections.sort(contents);
        runCallback();
    }

    @Override
    public final String getMessage() {
        // The count is fixed at 1 for the shared deleted message.
        return context.getString(R.string.contents_undo_title_deleted, 1);
    }
}

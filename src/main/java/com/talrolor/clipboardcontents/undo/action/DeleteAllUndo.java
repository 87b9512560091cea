/*
 * Deletes a caller-chosen list of entries and offers a Snackbar undo. Transfer snapshots are taken
 * in the constructor, before show() removes each entry from the shared list and deletes it.
 * restore() rebuilds the entries from those snapshots, re-sorts the list and runs the bar's
 * callback.
 */
package com.talrolor.clipboardcontents.undo.action;

import android.content.Context;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.common.ContentEvent;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.transfer.ContentTransfer;
import com.talrolor.clipboardcontents.models.transfer.ModelTransfer;
import com.talrolor.clipboardcontents.undo.UndoAction;
import com.talrolor.clipboardcontents.undo.UndoBar;
import com.talrolor.clipboardcontents.util.ClipboardUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.List;

public final class DeleteAllUndo extends UndoAction {
    private final Context context;
    private final List<Content> contents;
    private final List<Content> removed;
    private final List<ContentTransfer> wrappers;
    /**
     * Set only by show(), so calling restore() before show() leaves the clipboard untouched.
     */
    private int selectedIndex = -1;

    public DeleteAllUndo(UndoBar bar, Context context, List<Content> contents, List<Content> removed) {
        super(bar);
        this.context = context;
        this.contents = contents;
        this.removed = removed;
        // Converted eagerly into a new list, so the snapshots survive show() deleting the entries.
        this.wrappers = Lists.newArrayList(Iterables.transform(removed, ModelTransfer.converterFor(Content.class, ContentTransfer.class)));
    }

    @Override
    public final void show() {
        super.show();
        for (int i = 0; i < removed.size(); i++) {
            Content item = removed.get(i);
            // Every matching entry clears the clipboard and overwrites selectedIndex, so the last
            // match is the one whose text restore() copies back.
            if (item.isInClipboard(context)) {
                selectedIndex = i;
                ClipboardUtils.copyToClipboard(context, "");
                EventBus.getDefault().post(new ContentEvent(ContentEvent.EventType.CONTENT_UPDATED));
            }
            contents.remove(item);
            item.delete();
        }
        runCallback();
    }

    @Override
    public final void restore() {
        for (int i = 0; i < wrappers.size(); i++) {
            // wrappers has the same order as removed, so index i here names the same entry as in
            // show().
            Content restoredContent = wrappers.get(i).toContent();
            if (selectedIndex == i) {
                ClipboardUtils.copyToClipboard(context, restoredContent.content);
                EventBus.getDefault().post(new ContentEvent(ContentEvent.EventType.CONTENT_UPDATED));
            }
            contents.add(restoredContent);
        }
        Collections.sort(contents);
        runCallback();
    }

    @Override
    public final String getMessage() {
        return context.getString(R.string.contents_undo_title_deleted, removed.size());
    }
}

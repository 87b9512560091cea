/*
 * Clears a chosen subset of clip entries and offers a Snackbar undo. The constructor picks the
 * entries and snapshots them as transfer objects before anything is deleted. show() removes and
 * deletes them, and empties the clipboard if its entry was among them. restore() rebuilds them
 * from the snapshots, puts back the clipboard text for that entry, re-sorts the shared list and
 * runs the bar's callback. Both show() and restore() change the caller's contents list in place.
 */
package com.talrolor.clipboardcontents.undo.action;

import android.content.Context;

import com.google.common.base.Predicate;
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

public final class ClearUndo extends UndoAction {
    private final Context context;
    private final List<Content> contents;
    private final List<Content> removed;
    private final boolean allCleared;
    private final List<ContentTransfer> undoEntries;
    /**
     * A field rather than a local, so the anonymous predicate can assign it.
     */
    int selectedIndex = -1;

    /**
     * Only the first item found in the clipboard becomes selectedIndex, which is its position in
     * removed. That item is removed only when includeSelected is set, whatever its star.
     */
    public ClearUndo(UndoBar bar, final Context context, final List<Content> contents, final boolean includeSelected, final boolean includeStarred) {
        super(bar);
        this.context = context;
        this.contents = contents;
        // Remembers the item currently in the clipboard and decides which items get cleared
        this.removed = Lists.newArrayList(Iterables.filter(contents, new Predicate<Content>() {
            @Override
            public final boolean apply(Content input) {
                // Example: with includeSelected and includeStarred both false, [A, starred B,
                // clipboard C] keeps only A in removed; C sets selectedIndex to 2, and the line
                // below maps it to -1 because C isn't in removed.
                if (selectedIndex == -1 && input.isInClipboard(context)) {
                    selectedIndex = contents.indexOf(input);
                    return includeSelected;
                }
                return includeStarred || !input.starred;
            }
        }));
        // From here on selectedIndex is the clipboard item's position in removed, or -1 when it
        // was kept.
        if (selectedIndex != -1) selectedIndex = removed.indexOf(contents.get(selectedIndex));
        // Compared before show() shrinks contents; an empty list gives 0 == 0, so the cleared-all
        // message is used.
        this.allCleared = this.removed.size() == contents.size();
        // Snapshot taken now because show() deletes the originals; its order matches removed,
        // which restore() relies on for selectedIndex.
        this.undoEntries = Lists.newArrayList(Iterables.transform(removed, ModelTransfer.converterFor(Content.class, ContentTransfer.class)));
    }

    @Override
    public final void show() {
        super.show();
        for (Content content : removed) {
            this.contents.remove(content);
            content.delete();
        }
        if (selectedIndex != -1) {
            ClipboardUtils.copyToClipboard(context, "");
            EventBus.getDefault().post(new ContentEvent(ContentEvent.EventType.CONTENT_UPDATED));
        }
        runCallback();
    }

    @Override
    public final void restore() {
        for (int i = 0; i < undoEntries.size(); i++) {
            Content restoredContent = undoEntries.get(i).toContent();
            if (i == selectedIndex) {
                ClipboardUtils.copyToClipboard(context, restoredContent.content);
                EventBus.getDefault().post(new ContentEvent(ContentEvent.EventType.CONTENT_UPDATED));
            }
            contents.add(restoredContent);
        }
        // Restored entries are appended at the end, so sorting is what places them among the kept
        // ones.
        Collections.sort(contents);
        runCallback();
    }

    @Override
    public final String getMessage() {
        return allCleared
                ? context.getString(R.string.contents_undo_title_cleared_all)
                : context.getString(R.string.contents_undo_title_cleared, removed.size());
    }
}

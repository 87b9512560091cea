/*
 * Unstars a set of entries and offers a Snackbar undo. show() clears each item's star, saves it
 * and drops it from the shared list. restore() sets the star back, saves and re-adds the same
 * objects. Both methods then sort the list and run the bar's callback.
 */
package com.talrolor.clipboardcontents.undo.action;

import android.content.Context;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.undo.UndoAction;
import com.talrolor.clipboardcontents.undo.UndoBar;

import java.util.Collections;
import java.util.List;

public final class StarUndo extends UndoAction {
    private final Context context;
    private final List<Content> contents;
    private final List<Content> items;

    public StarUndo(UndoBar bar, Context context, List<Content> contents, List<Content> items) {
        super(bar);
        this.context = context;
        this.contents = contents;
        this.items = items;
    }

    @Override
    public final void show() {
        super.show();
        for (Content item : items) {
            item.starred = false;
            item.save();
            contents.remove(item);
        }
        Collections.sort(contents);
        runCallback();
    }

    @Override
    public final void restore() {
        for (Content item : items) {
            // Sets starred to true whatever each item held before; the original objects come back
            // because none were deleted.
            item.starred = true;
            item.save();
            contents.add(item);
        }
        Collections.sort(contents);
        runCallback();
    }

    @Override
    public final String getMessage() {
        return context.getString(R.string.contents_undo_title_remove_stars, items.size());
    }
}

/*
 * Replaces several entries with one merged entry and offers an undo. show() feeds each source to a
 * Joinable.Builder, gathers the sources' labels and stars, deletes the sources and saves the
 * merged entry. restore() deletes the merged entry and rebuilds the sources from snapshots taken
 * in the constructor. show() must run before restore(), which uses merged.
 */
package com.talrolor.clipboardcontents.undo.action;

import android.content.Context;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.common.ContentEvent;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.models.schedule.Joinable;
import com.talrolor.clipboardcontents.models.transfer.ContentTransfer;
import com.talrolor.clipboardcontents.models.transfer.ModelTransfer;
import com.talrolor.clipboardcontents.undo.UndoAction;
import com.talrolor.clipboardcontents.undo.UndoBar;
import com.talrolor.clipboardcontents.util.ClipboardUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MergeUndo extends UndoAction {
    private final Context context;
    private final List<Content> contents;
    private final List<Content> removed;
    private final List<ContentTransfer> wrappers;
    private int selectedIndex = -1;
    private Content merged;

    public MergeUndo(UndoBar bar, Context context, List<Content> contents, List<Content> removed) {
        super(bar);
        this.context = context;
        this.contents = contents;
        this.removed = removed;
        this.wrappers = Lists.newArrayList(Iterables.transform(removed, ModelTransfer.converterFor(Content.class, ContentTransfer.class)));
    }

    @Override
    public final void show() {
        super.show();
        Joinable.Builder builder = new Joinable.Builder<>(removed.size());
        List<Label> labels = new ArrayList<Label>();
        boolean starred = false;
        for (int i = 0; i < removed.size(); i++) {
            Content item = removed.get(i);
            if (item.isInClipboard(context)) {
                // If several sources match, the last one's index is kept.
                selectedIndex = i;
            }
            builder.append(item);
            // The merged entry is starred when any source was.
            starred |= item.starred;
            labels.addAll(item.getLabels());
            contents.remove(item);
            item.delete();
        }
        // Takes the first source's time, so removed must be non-empty; with no sources, get(0)
        // throws IndexOutOfBoundsException.
        merged = new Content(builder.build(), removed.get(0).time, starred);
        merged.save();
        // Labels are attached after save(), one addLabel call per collected entry in source order,
        // so a label shared by two sources is passed twice.
        for (Label item : labels) {
            merged.addLabel(item);
        }
        // The clipboard gets the merged text, from a second build() call, only when one of the
        // sources was in it.
        if (selectedIndex != -1) {
            ClipboardUtils.copyToClipboard(context, builder.build());
            EventBus.getDefault().post(new ContentEvent(ContentEvent.EventType.CONTENT_UPDATED));
        }
        contents.add(merged);
        Collections.sort(contents);
        runCallback();
    }

    @Override
    public final void restore() {
        // Throws NullPointerException if show() hasn't run yet, since merged is assigned only
        // there.
        merged.delete();
        contents.remove(merged);
        for (int i = 0; i < wrappers.size(); i++) {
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
        return context.getString(R.string.contents_undo_title_merged, removed.size());
    }
}

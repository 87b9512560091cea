/*
 * Merges several content items into one new item, with undo. run feeds each item to a Mergeable
 * builder in list order, ORs their stars and gathers their labels, and deletes the originals. It
 * then saves a new item that carries the first listed item's time and adds the gathered labels to
 * it. undo deletes the merged item and rebuilds the originals from shadows taken at construction.
 */
package com.talrolor.clipboardcontents.undo.contents;

import android.content.Context;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.events.UpdateNotificationEvent;
import com.talrolor.clipboardcontents.events.UpdateNotificationEvent$Reason;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.models.shadow.ContentShadow;
import com.talrolor.clipboardcontents.models.shadow.Shadow;
import com.talrolor.clipboardcontents.models.util.Mergeable$Builder;
import com.talrolor.clipboardcontents.undo.UndoableActionHandler;
import com.talrolor.clipboardcontents.undo.UndoableBaseAction;
import com.talrolor.clipboardcontents.utils.Functions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UndoableMergeAction extends UndoableBaseAction
{
	private final Context context;
	private final List<Content> contents;
	private final List<Content> items;
	private final List<ContentShadow> shadows;
	/**
	 * Set by run and read by undo, so undo must follow run.
	 */
	private Content mergedItem;
	/**
	 * Position in items of the last original that matched the clipboard; on undo, that original's
	 * text goes back to the clipboard.
	 */
	private int inClipboardIndex = -1;

	public UndoableMergeAction(UndoableActionHandler handler, Context context, List<Content> contents, List<Content> items)
	{
		super(handler);

		this.context = context;
		this.contents = contents;
		this.items = items;
		this.shadows = Lists.newArrayList(Iterables.transform(this.items, Shadow.to(Content.class, ContentShadow.class)));
	}

	@Override
	public final void run()
	{
		super.run();

		// The merged item is starred if any original was; example: stars false, true, false give
		// true.
		boolean starred = false;
		Mergeable$Builder<Content> builder = new Mergeable$Builder<>(this.items.size());
		List<Label> labels = new ArrayList<Label>();

		for(int i = 0; i < this.items.size(); ++i)
		{
			Content item = this.items.get(i);

			if(item.isSameAsClipboard(this.context))
				this.inClipboardIndex = i;

			builder.add(item);
			starred |= item.isStarred();
			labels.addAll(item.getLabels());
			this.contents.remove(item);
			item.delete();
		}

		// items must not be empty, since get(0) throws otherwise; the merged item takes the first
		// listed item's time.
		this.mergedItem = new Content(builder.build(), this.items.get(0).getTime(), starred);
		this.mergedItem.save();

		for(Label label : labels)
			this.mergedItem.addLabel(label);

		// If any original held the clipboard, the clipboard gets the merged text instead.
		if(this.inClipboardIndex != -1)
		{
			String merged = builder.build();
			Functions.setClipboardContents(this.context, merged);
			EventBus.getDefault().post(new UpdateNotificationEvent(UpdateNotificationEvent$Reason.CONTENT_UPDATED));
		}

		this.contents.add(this.mergedItem);
		Collections.sort(this.contents);

		this.notifyChanged();
	}

	@Override
	public final void undo()
	{
		// The merged item leaves both storage and the list before the originals come back.
		this.mergedItem.delete();
		this.contents.remove(this.mergedItem);

		for(int i = 0; i < this.shadows.size(); ++i)
		{
			Content content = this.shadows.get(i).toOriginal();

			if(this.inClipboardIndex == i)
			{
				Functions.setClipboardContents(this.context, content.getContent());
				EventBus.getDefault().post(new UpdateNotificationEvent(UpdateNotificationEvent$Reason.CONTENT_UPDATED));
			}

			this.contents.add(content);
		}

		Collections.sort(this.contents);

		this.notifyChanged();
	}

	@Override
	public final String getText()
	{
		return this.context.getString(R.string.contents_merged, this.items.size());
	}
}

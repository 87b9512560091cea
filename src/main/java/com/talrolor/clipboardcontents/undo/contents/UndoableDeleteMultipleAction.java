/*
 * Deletes a given set of content items together, with undo. Shadows are built in the constructor
 * in the order of items. run records which position matched the clipboard and empties the
 * clipboard, then removes and deletes each item. undo rebuilds every item from its shadow,
 * restores the clipboard text for the recorded position and re-sorts the list.
 */
package com.talrolor.clipboardcontents.undo.contents;

import android.content.Context;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.events.UpdateNotificationEvent;
import com.talrolor.clipboardcontents.events.UpdateNotificationEvent$Reason;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.shadow.ContentShadow;
import com.talrolor.clipboardcontents.models.shadow.Shadow;
import com.talrolor.clipboardcontents.undo.UndoableActionHandler;
import com.talrolor.clipboardcontents.undo.UndoableBaseAction;
import com.talrolor.clipboardcontents.utils.Functions;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

public class UndoableDeleteMultipleAction extends UndoableBaseAction
{
	private final Context context;
	private final List<Content> contents;
	private final List<Content> items;
	private final List<ContentShadow> shadows;
	/**
	 * Position in items of the clipboard match, or -1 if there is none; if several items match,
	 * the last one wins because each match overwrites it.
	 */
	private int wasInClipboardIndex = -1;

	public UndoableDeleteMultipleAction(UndoableActionHandler handler, Context context, List<Content> contents, List<Content> items)
	{
		super(handler);

		this.context = context;
		this.contents = contents;
		this.items = items;
		this.shadows = Lists.newArrayList(Iterables.transform(this.items, Shadow.to(Content.class, ContentShadow.class)));
	}

	@Override
	public void run()
	{
		super.run();

		for(int i = 0; i < this.items.size(); i++)
		{
			Content item = this.items.get(i);

			if(item.isSameAsClipboard(this.context))
			{
				this.wasInClipboardIndex = i;
				Functions.setClipboardContents(this.context, "");
				EventBus.getDefault().post(new UpdateNotificationEvent(UpdateNotificationEvent$Reason.CONTENT_UPDATED));
			}

			this.contents.remove(item);
			item.delete();
		}

		this.notifyChanged();
	}

	@Override
	public void undo()
	{
		for(int i = 0; i < this.shadows.size(); i++)
		{
			Content content = this.shadows.get(i).toOriginal();

			// Only the recorded position restores the clipboard. Example: for items a, b, c with b
			// in the clipboard, the index is 1, so b's text goes back.
			if(this.wasInClipboardIndex == i)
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
	public String getText()
	{
		// The count shown is the number of items passed in.
		return this.context.getString(R.string.contents_deleted, this.items.size());
	}
}

/*
 * Deletes one content item, with undo. The shadow is taken at construction, so it holds the item
 * as it was before run. run empties the clipboard if it held this item, then removes and deletes
 * the item. undo rebuilds a new item from the shadow, puts the clipboard text back when needed and
 * re-sorts the list.
 */
package com.talrolor.clipboardcontents.undo.contents;

import android.content.Context;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.events.UpdateNotificationEvent;
import com.talrolor.clipboardcontents.events.UpdateNotificationEvent$Reason;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.shadow.ContentShadow;
import com.talrolor.clipboardcontents.undo.UndoableActionHandler;
import com.talrolor.clipboardcontents.undo.UndoableBaseAction;
import com.talrolor.clipboardcontents.utils.Functions;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.List;

public final class UndoableDeleteAction extends UndoableBaseAction
{
	private final Content item;
	private final Context context;
	private final List<Content> contents;
	private final ContentShadow shadow;
	/**
	 * Set in run rather than at construction, so it reflects the clipboard at the moment of
	 * deletion; undo reads it.
	 */
	private boolean wasInClipboard;

	public UndoableDeleteAction(UndoableActionHandler handler, Context context, List<Content> contents, Content item)
	{
		super(handler);

		this.context = context;
		this.contents = contents;
		this.item = item;
		this.shadow = new ContentShadow(item);
	}

	@Override
	public final void run()
	{
		super.run();

		if(this.item.isSameAsClipboard(this.context))
		{
			this.wasInClipboard = true;
			Functions.setClipboardContents(this.context, "");
			EventBus.getDefault().post(new UpdateNotificationEvent(UpdateNotificationEvent$Reason.CONTENT_UPDATED));
		}

		this.contents.remove(this.item);
		this.item.delete();

		this.notifyChanged();
	}

	@Override
	public final void undo()
	{
		Content content = this.shadow.toOriginal();

		if(this.wasInClipboard)
		{
			Functions.setClipboardContents(this.context, content.getContent());
			EventBus.getDefault().post(new UpdateNotificationEvent(UpdateNotificationEvent$Reason.CONTENT_UPDATED));
		}

		// The restored item is a new object built from the shadow, not this.item; it is appended
		// and then sorted into place.
		this.contents.add(content);
		Collections.sort(this.contents);

		this.notifyChanged();
	}

	@Override
	public final String getText()
	{
		// The count passed to the message is fixed at 1.
		return this.context.getString(R.string.contents_deleted, 1);
	}
}

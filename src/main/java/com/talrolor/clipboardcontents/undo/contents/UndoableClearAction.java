/*
 * Clears contents from a shared list, optionally sparing the item that matches the system
 * clipboard and any starred items, and lets the user undo the clear. The constructor picks the
 * items to delete and snapshots them as shadows. run deletes those items and empties the clipboard
 * if its item went. undo rebuilds the items from the shadows, restores the clipboard text and
 * re-sorts the list.
 */
package com.talrolor.clipboardcontents.undo.contents;

import android.content.Context;

import com.google.common.base.Predicate;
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

public final class UndoableClearAction extends UndoableBaseAction
{
	private final Context context;
	private final List<Content> contents;
	private final List<Content> items;
	private final List<ContentShadow> shadows;
	private final boolean clearingAll;
	/**
	 * While filtering, this holds the index in contents of the first item that matches the
	 * clipboard; below it is rewritten to that item's index in items.
	 */
	int wasInClipboardIndex = -1;

	public UndoableClearAction(final UndoableActionHandler handler, final Context context, final List<Content> contents, final boolean clearClipboard, final boolean clearStarred)
	{
		super(handler);

		this.context = context;
		this.contents = contents;

		// The filter runs once, in order, while the list is copied. The first clipboard match is
		// kept or dropped by clearClipboard alone, and later matches fall through to the starred
		// rule. Example: a starred clipboard item with clearClipboard true and clearStarred false
		// is still cleared.
		this.items = Lists.newArrayList(Iterables.filter(contents, new Predicate<Content>()
		{
			@Override
			public boolean apply(Content input)
			{
				if(UndoableClearAction.this.wasInClipboardIndex == -1 && input.isSameAsClipboard(context))
				{
					UndoableClearAction.this.wasInClipboardIndex = contents.indexOf(input);
					return clearClipboard;
				}

				if(!clearStarred && input.isStarred())
					return false;

				return true;
			}
		}));
		// From here on wasInClipboardIndex is the clipboard item's position in items, or -1 when it
		// was kept.
		if(this.wasInClipboardIndex != -1)
			this.wasInClipboardIndex = this.items.indexOf(contents.get(this.wasInClipboardIndex));

		// True only when nothing was spared, which picks the message without a count in getText.
		this.clearingAll = this.items.size() == contents.size();
		// Shadows are taken before run deletes anything and keep the order of items, so their
		// indexes line up with wasInClipboardIndex.
		this.shadows = Lists.newArrayList(Iterables.transform(this.items, Shadow.to(Content.class, ContentShadow.class)));
	}

	@Override
	public final void run()
	{
		super.run();

		for(Content item : this.items)
		{
			this.contents.remove(item);
			item.delete();
		}

		// The clipboard is emptied only when its matching item was among those deleted.
		if(this.wasInClipboardIndex != -1)
		{
			Functions.setClipboardContents(this.context, "");
			EventBus.getDefault().post(new UpdateNotificationEvent(UpdateNotificationEvent$Reason.CONTENT_UPDATED));
		}

		this.notifyChanged();
	}

	@Override
	public final void undo()
	{
		for(int i = 0; i < this.shadows.size(); ++i)
		{
			Content content = this.shadows.get(i).toOriginal();

			if(i == this.wasInClipboardIndex)
			{
				Functions.setClipboardContents(this.context, content.getContent());
				EventBus.getDefault().post(new UpdateNotificationEvent(UpdateNotificationEvent$Reason.CONTENT_UPDATED));
			}

			this.contents.add(content);
		}

		// Restored items are appended, so sorting puts them back in place.
		Collections.sort(this.contents);

		this.notifyChanged();
	}

	@Override
	public final String getText()
	{
		return this.clearingAll ?
				this.context.getString(R.string.contents_cleared) :
				this.context.getString(R.string.contents_cleared_partial, this.items.size());
	}
}

/*
 * Unstars the given items and takes them out of the shared list, with an undo that stars them
 * again and adds them back.
 */
package com.talrolor.clipboardcontents.undo.contents;

import android.content.Context;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.undo.UndoableActionHandler;
import com.talrolor.clipboardcontents.undo.UndoableBaseAction;

import java.util.Collections;
import java.util.List;

public final class UndoableRemoveStarsAction extends UndoableBaseAction
{
	private final Context context;
	private final List<Content> contents;
	private final List<Content> items;

	public UndoableRemoveStarsAction(UndoableActionHandler handler, Context context, List<Content> contents, List<Content> items)
	{
		super(handler);

		this.context = context;
		this.contents = contents;
		this.items = items;
	}

	@Override
	public final void run()
	{
		super.run();

		for(Content item : this.items)
		{
			// setStarred returns the item, so save stores the new star state at once.
			item.setStarred(false).save();
			this.contents.remove(item);
		}

		Collections.sort(this.contents);

		this.notifyChanged();
	}

	@Override
	public final void undo()
	{
		// Undo works on the same item objects rather than on shadows, so any other edits made to
		// them since run are kept.
		for(Content item : this.items)
		{
			item.setStarred(true).save();
			this.contents.add(item);
		}

		// Re-added items are appended, so sorting puts them back in place.
		Collections.sort(this.contents);

		this.notifyChanged();
	}

	@Override
	public final String getText()
	{
		return this.context.getString(R.string.contents_unstarred, this.items.size());
	}
}

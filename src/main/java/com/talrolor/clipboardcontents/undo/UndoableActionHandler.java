/*
 * Links undoable actions to the UI. When an action runs, a long Snackbar shows the action's text
 * with an undo button, and a click on that button calls back into the same action's undo. Changes
 * are reported through the callback given at construction.
 */
package com.talrolor.clipboardcontents.undo;

import android.support.design.widget.Snackbar;
import android.view.View;

import com.talrolor.clipboardcontents.R;

public final class UndoableActionHandler
{
	private final View anchor;
	private final Runnable notifyChanged;

	public UndoableActionHandler(View anchor, Runnable notifyChanged)
	{
		this.anchor = anchor;
		this.notifyChanged = notifyChanged;
	}

	protected final void notifyRun(UndoableBaseAction action)
	{
		Snackbar snackbar = Snackbar.make(anchor, action.getText(), Snackbar.LENGTH_LONG);
		snackbar.setAction(R.string.undo, new UndoableActionHandlerListener(this, action));
		snackbar.show();
	}

	protected final void notifyChanged()
	{
		notifyChanged.run();
	}
}

/*
 * Click listener bound to one action; each click on the Snackbar's undo button calls that action's
 * undo.
 */
package com.talrolor.clipboardcontents.undo;

import android.view.View;

final class UndoableActionHandlerListener implements View.OnClickListener
{
	private final UndoableBaseAction action;
	final UndoableActionHandler handler;

	public UndoableActionHandlerListener(UndoableActionHandler handler, UndoableBaseAction action)
	{
		this.handler = handler;
		this.action = action;
	}

	@Override
	public final void onClick(View view)
	{
		this.action.undo();
	}
}

/*
 * Base for undoable actions: run shows the handler's Snackbar, so the subclasses call super.run()
 * first, then do their work and call notifyChanged.
 */
package com.talrolor.clipboardcontents.undo;

public abstract class UndoableBaseAction
{
	private final UndoableActionHandler handler;

	public UndoableBaseAction(UndoableActionHandler handler)
	{
		this.handler = handler;
	}

	public void run()
	{
		this.handler.notifyRun(this);
	}

	public final void notifyChanged()
	{
		this.handler.notifyChanged();
	}

	public abstract void undo();

	public abstract String getText();
}

/*
 * Shows clipboard contents in a swipeable RecyclerView and sends what the user does to an item
 * (click, long click, swipe, star, drag and drop, action-mode menu) to copy, edit, delete, share,
 * label or star handlers. Subclasses supply the items through getContents, which is read in
 * onAttach and again on each refresh. The shared contents list backs the ContentsAdapter, which
 * the swipe manager wraps. Structural changes edit contents and are then announced on the wrapped
 * adapter. Single-item actions meet in takeCareOfClickActions, multi-selection actions meet in the
 * action mode callback, and changes that matter elsewhere are posted on the event bus.
 */
package com.talrolor.clipboardcontents.fragments.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.DragEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.common.collect.Iterables;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.talrolor.clipboardcontents.ClipUtilsKt;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.ContentActivity;
import com.talrolor.clipboardcontents.adapters.ContentsAdapter;
import com.talrolor.clipboardcontents.adapters.listeners.ContentListener;
import com.talrolor.clipboardcontents.common.Callback;
import com.talrolor.clipboardcontents.common.ContentEvent;
import com.talrolor.clipboardcontents.common.ReloadContentsEvent;
import com.talrolor.clipboardcontents.common.CountsChangedEvent;
import com.talrolor.clipboardcontents.common.filter.SearchTerm;
import com.talrolor.clipboardcontents.dialogs.contents.ClearContentsDialog;
import com.talrolor.clipboardcontents.dialogs.contents.ClearListener;
import com.talrolor.clipboardcontents.dialogs.contents.ContentLabelsDialog;
import com.talrolor.clipboardcontents.dialogs.contents.EditContentDialog;
import com.talrolor.clipboardcontents.dialogs.contents.LabelSelectionListener;
import com.talrolor.clipboardcontents.dialogs.contents.SaveListener;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.observable.ObservableList;
import com.talrolor.clipboardcontents.preferences.AppPreferences;
import com.talrolor.clipboardcontents.preferences.options.ActionMenu;
import com.talrolor.clipboardcontents.preferences.options.SwipeAction;
import com.talrolor.clipboardcontents.undo.action.ClearUndo;
import com.talrolor.clipboardcontents.undo.action.DeleteAllUndo;
import com.talrolor.clipboardcontents.undo.action.DeleteUndo;
import com.talrolor.clipboardcontents.undo.action.MergeUndo;
import com.talrolor.clipboardcontents.util.ClipboardUtils;
import com.talrolor.clipboardcontents.util.ShareUtils;
import com.talrolor.clipboardcontents.views.text.LinkifiableTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public abstract class BaseContentsFragment extends BaseItemsFragment<RecyclerView.Adapter> implements
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Request codes are stored from 1 but sent to startActivityForResult minus one, so the code
	 * that comes back is an index into values(): 0 maps to requestAdd and 1 to requestEdit.
	 */
	public static final class RequestCodes {

		public static final int requestAdd = 1;
		public static final int requestEdit = 2;
		private static final int[] requestCodes;

		static {
			requestCodes = new int[]{
					requestAdd, requestEdit
			};
		}

		/**
		 * Hands out a copy, so callers cannot change the table that onActivityResult indexes.
		 */
		public static int[] values() {
			return requestCodes.clone();
		}

		protected RequestCodes() {
		}

	}

	/**
	 * Numeric click actions: the click preference string is parsed into one of these, and -1 means
	 * a plain click does nothing.
	 */
	private static final int CMENU_NOTHING = -1;
	private static final int CMENU_DETAILS = 1, CMENU_COPY = 2, CMENU_EDIT = 3, CMENU_DELETE = 4,
							 CMENU_SHARE_CONTENT = 5, CMENU_SHOW_ACTIONS_REGULAR = 6,
							 CMENU_SHOW_ACTIONS_EXPANDED = 7;
	/**
	 * Reached through takeCareOfClickActions only when the parsed click preference equals 10.
	 */
	private static final int CMENU_DYNAMIC_SHARE_LINK = 10;

	/**
	 * Shared with the adapter built in onAttach; rows move, appear and disappear by editing this
	 * list and then notifying adapterWrapped.
	 */
	public final ObservableList<Content> contents = new ObservableList<>();
	private final RecyclerViewSwipeManager swipe = new RecyclerViewSwipeManager();
	private final ContentItemListener listener = new ContentItemListener();

	private ContentsAdapter adapter;
	/**
	 * The swipe manager's wrapper around adapter; getListAdapter returns it, so structural
	 * notifications go through it.
	 */
	private RecyclerView.Adapter adapterWrapped;
	/**
	 * Non-null only while a contextual action mode is open; while it is set, clicks toggle
	 * selection instead of running the click action.
	 */
	private ActionMode mode;

	protected AppPreferences prefs;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Contents are loaded before the adapter is built, so the adapter starts with the full
		// list.
		contents.addAll(getContents(context));

		prefs = new AppPreferences(context);
		adapter = new ContentsAdapter(context, contents, listener);
		adapterWrapped = swipe.createWrappedAdapter(adapter);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewRefresh.setOnRefreshListener(this);
		viewList.setOnDragListener(new DragAndDropListener());

		// Attaching needs the list view, so it happens here rather than in onAttach, where the
		// wrapper was made.
		swipe.attachRecyclerView(viewList);
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Pull to refresh works only when the clipboard service is on; with manual collection a
		// bare Callback is posted on each resume, before the list is reloaded.
		viewRefresh.setEnabled(prefs.isClipboardServiceEnabled());
		if (!prefs.isAutomaticCollection()) {
			mBus.post(new Callback());
		}

		refresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// The received code is an index, not the constant: a result for requestAdd - 1 = 0
			// reads values()[0] = 1 and matches requestAdd.
			switch (RequestCodes.values()[requestCode]) {
				case RequestCodes.requestAdd:
					ContentActivity.dispatchResult(data, new ContentActivity.ResultListener() {
						@Override
						public void onChanged(Content content, boolean newContent) {
							// An item already in the list is moved to the top, not duplicated: one
							// at index 3 is removed, put back at 0 and reported as a move from 3
							// to 0.
							if (contents.contains(content)) {
								int currentIndex = contents.indexOf(content);
								contents.remove(content);
								contents.add(0, content);
								adapterWrapped.notifyItemMoved(currentIndex, 0);
							} else {
								contents.add(0, content);
								adapterWrapped.notifyItemInserted(0);
							}

							viewList.scrollToPosition(0);
						}
					});

					break;
				case RequestCodes.requestEdit:
					ContentActivity.dispatchResult(data, new ContentActivity.ResultListener() {
						@Override
						public void onChanged(Content content, boolean newContent) {
							// An edit in place only redraws the row; when the result is new
							// content, the list also scrolls to the top.
							adapter.notifyItemChanged(contents.indexOf(content));
							if (newContent) viewList.scrollToPosition(0);
						}

						@Override
						public void onDeleteRequested(Content content) {
							// A delete asked for from the details screen takes the same undoable
							// path as a swipe delete, then a CONTENT_UPDATED event is posted.
							takeCareOfClickActions(BaseContentsFragment.CMENU_DELETE, content);
							mBus.post(new ContentEvent(ContentEvent.EventType.CONTENT_UPDATED));
						}
					});

					break;
				default:
					throw new RuntimeException("Not handled " + requestCode);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;

		switch (item.getItemId()) {
			case R.id.menu_clear:
				// The dialog's choice comes back through ClearContentsListener, which starts an
				// undoable clear.
				new ClearContentsDialog(getActivity(), new ClearContentsListener()).show();
				handled = true;
				break;
			default:
				handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	// END lifecycle

	@Override
	protected RecyclerView.Adapter getListAdapter() {
		return adapterWrapped;
	}

	/**
	 * Shaking passes true for all, unlike the clear menu, where the dialog picks that value.
	 */
	@Override
	protected void onShaken() {
		// The last argument is includeStarred, so it is the "clear starred on shake" preference
		// itself.
		new ClearUndo(undoHandler, getActivity(), contents, true,
				prefs.getBoolean(prefs.getResourceString(R.string.preferences_shake_to_clear_starred),
						prefs.getResourceBoolean(R.bool.preferences_shake_to_clear_starred_default))).show();
	}

	@Override
	public void onViewAddClick() {
		// Sent as requestAdd - 1, that is 0, so onActivityResult can use it as an index.
		startActivityForResult(
				ContentActivity.newContentIntent(getContext()),
				RequestCodes.requestAdd - 1
		);
	}

	@Override
	public void onRefresh() {
		// The spinner stops only when whoever handles the Callback runs its action.
		mBus.post(new Callback(new Callback.Action() {
			@Override
			public void perform() {
				viewRefresh.setRefreshing(false);
			}
		}));
	}

	// BUS events

	@Subscribe
	public void onEvent(ReloadContentsEvent evt) {
		// Reloads from getContents; refresh reapplies the current search constraint.
		refresh();
	}

	@Subscribe
	public void onEvent(SearchTerm evt) {
		// Filters the adapter's view of the list; refresh reapplies the last constraint, so a
		// search survives reloads.
		adapter.getFilter().filter(evt.text);
	}

	// END BUS events

	private final class ActionModeCallback implements ActionMode.Callback {

		/**
		 * Chooses which menu resource is inflated; onActionModeMenuCreated then lets subclasses
		 * adjust the inflated menu.
		 */
		private final ActionMenu action;

		public ActionModeCallback(ActionMenu action) {
			this.action = action;
		}

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			getActivity().getMenuInflater().inflate(action.menuRes, menu);
			onActionModeMenuCreated(menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Recomputed on each invalidate from the adapter's current selection, so the menu
			// follows every toggle.
			List<Content> contents = adapter.getOrderedContents();

			boolean allStarred = true;
			// An empty selection leaves allStarred true, so only the unstar item shows.
			for (Content c : contents) allStarred &= c.starred;
			MenuItem shareLinks;
			MenuItem editCopy = null;

			// Zero or one selected item uses the single group and its share-link item; two or more
			// switch to the multiple group, with its own star, unstar and share-link items.
			if (contents.size() <= 1) {
				menu.setGroupVisible(R.id.menu_context_contents_group_single, true);
				menu.setGroupVisible(R.id.menu_context_contents_group_multiple, false);
				shareLinks = menu.findItem(R.id.menu_context_contents_share_link_s);

				menu.findItem(R.id.menu_context_contents_edit_star).setVisible(!allStarred);
				menu.findItem(R.id.menu_context_contents_edit_unstar).setVisible(allStarred);

				editCopy = menu.findItem(R.id.menu_context_contents_edit_copy);
			} else {
				menu.setGroupVisible(R.id.menu_context_contents_group_multiple, true);
				menu.setGroupVisible(R.id.menu_context_contents_group_single, false);
				shareLinks = menu.findItem(R.id.menu_context_contents_share_link_m);

				menu.findItem(R.id.menu_context_contents_edit_star_multiple).setVisible(!allStarred);
				menu.findItem(R.id.menu_context_contents_edit_unstar_multiple).setVisible(allStarred);
			}

			// The count in the title never drops below one, even with an empty selection.
			mode.setTitle(getString(R.string.action_mode_selected, Math.max(1, contents.size())));
			// editCopy stays null in the multiple branch; for one item, copy is offered only when
			// that item is not already in the clipboard.
			if (editCopy != null && !contents.isEmpty())
				editCopy.setVisible(!contents.get(0).isInClipboard(getActivity()));

			// Links come only from row views now on screen, so selected rows scrolled out of view
			// add nothing; the share-link item shows only when a link is found, and its title is
			// pluralised by the link count.
			List<String> links = LinkifiableTextView.getAllLinks(findViewsWithTags(contents));

			if (!links.isEmpty()) {
				shareLinks.setTitle(
						getResources().getQuantityString(R.plurals.menu_context_contents_share_link, links.size()));
			}

			shareLinks.setVisible(!links.isEmpty());
			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// Reads the selection in adapter order; actions that need a single item take the first
			// one.
			final List<Content> contents = adapter.getOrderedContents();
			boolean handled = false;

			switch (item.getItemId()) {
				case R.id.menu_context_contents_edit_content:
					new EditContentDialog(getActivity(), contents.get(0), new EditContentListener()).show();
					break;
				case R.id.menu_context_contents_edit_copy:
					copySelectedItemContent(contents.get(0));
					break;
				case R.id.menu_context_contents_edit_labels:
				case R.id.menu_context_contents_edit_labels_multiple:
					new ContentLabelsDialog(getActivity(), getOnEditedLabelsListener(), null,
							Iterables.toArray(contents, Content.class))
							.show();
					break;
				// MergeUndo, like DeleteAllUndo below, gets the fragment's whole list plus a new
				// ArrayList holding the selection.
				case R.id.menu_context_contents_edit_merge:
					// merge all the selected!
					new MergeUndo(BaseContentsFragment.this.undoHandler, BaseContentsFragment.this.getActivity(),
							BaseContentsFragment.this.contents, new ArrayList<>(contents)).show();
					break;
				case R.id.menu_context_contents_edit_star:
				case R.id.menu_context_contents_edit_star_multiple:
					starOrUnstar(contents, true);
					break;
				case R.id.menu_context_contents_edit_unstar:
				case R.id.menu_context_contents_edit_unstar_multiple:
					starOrUnstar(contents, false);
					break;
				case R.id.menu_context_contents_delete:
					// Wrapped in a Runnable so the same delete can run at once or from the
					// confirmation dialog's OK button.
					final Runnable runnable = new Runnable() {
						@Override
						public void run() {
							new DeleteAllUndo(undoHandler, getActivity(), BaseContentsFragment.this.contents,
									new ArrayList<>(contents)).show();
						}
					};

					if (prefs.isConfirmBeforeDeleting()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
						// The message is pluralised by the number of selected items.
						String title = getResources().getQuantityString(R.plurals.dialog_content_delete,
								contents.size());
						builder.setMessage(title);
						builder.setNegativeButton(R.string.button_cancel, null)
							   .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
								   @Override
								   public void onClick(DialogInterface dialog, int which) {
									   runnable.run();
								   }
							   })
							   .show();
					} else {
						runnable.run();
					}

					break;
				case R.id.menu_context_contents_share:
					ShareUtils.shareContents(getActivity(), Iterables.toArray(contents, Content.class));
					break;
				case R.id.menu_context_contents_share_link_s:
				case R.id.menu_context_contents_share_link_m:
					shareItemsLinks(contents);
					break;
				default:
					// Unknown ids return false and leave the action mode open; handled ids fall
					// through to finish it.
					return handled;
			}

			// Finishing the mode leads to onDestroyActionMode, which clears the selection.
			mode.finish();
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// The selection is cleared and every row redrawn so highlights disappear; mode is
			// nulled so the next long click starts a fresh action mode.
			adapter.selected.clear();
			adapter.notifyDataSetChanged();
			BaseContentsFragment.this.mode = null;
		}

	}

	private final class ContentItemListener implements ContentListener {

		@Override
		public void onContentClick(Content content) {
			// With an action mode open, a click toggles selection; deselecting the last item
			// closes the mode, otherwise its menu is prepared again.
			if (mode != null) {
				adapter.toggleSelection(content);
				if (adapter.selected.size() == 0) mode.finish();
				else mode.invalidate();
			} else {
				// The click preference holds a CMENU number as a string; for example "3" opens the
				// edit dialog. A non-numeric value makes parseInt throw NumberFormatException.
				takeCareOfClickActions(Integer.parseInt(prefs.getString(
						prefs.getResourceString(R.string.preferences_click_action),
						prefs.getResourceString(R.string.preferences_click_action_default))), content);
			}
		}

		@Override
		public void onContentLongClick(Content content) {
			showActionMode(content, prefs.getActionMenu());
		}

		@Override
		public void onStarClick(Content content) {
			// Flips the star: a starred item is unstarred and an unstarred one starred.
			starOrUnstar(Collections.singletonList(content), !content.starred);
		}

		@Override
		public void onContentSwipe(SwipeAction action, Content content) {
			// An open action mode is re-prepared before the swiped action runs.
			if (mode != null) mode.invalidate();

			switch (action) {
				case COPY:
					takeCareOfClickActions(CMENU_COPY, content);
					break;
				case DELETE:
					takeCareOfClickActions(CMENU_DELETE, content);
					break;
				case DETAILS:
					takeCareOfClickActions(CMENU_DETAILS, content);
					break;
				case EDIT:
					takeCareOfClickActions(CMENU_EDIT, content);
					break;
				case LABELS:
					// Labels go straight to the dialog, since takeCareOfClickActions has no labels
					// case.
					new ContentLabelsDialog(getActivity(), getOnEditedLabelsListener(), null, content).show();
					break;
				case SHARE:
					takeCareOfClickActions(CMENU_SHARE_CONTENT, content);
					break;
				case STAR_OR_UNSTAR:
					starOrUnstar(Collections.singletonList(content), !content.starred);
					break;
				default:
					throw new RuntimeException("Not handled " + action);
			}
		}

		/**
		 * Used by long click and by the two show-actions click values: the item is toggled into
		 * the selection and a mode is started only if none is open. startSupportActionMode may
		 * return null, so mode is checked again before its menu is prepared.
		 */
		final void showActionMode(Content content, ActionMenu action) {
			adapter.toggleSelection(content);
			if (mode == null)
				mode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ActionModeCallback(action));

			if (mode != null) {
				mode.invalidate();
			}
		}
	}

	public final class EditContentListener implements SaveListener {

		@Override
		public final void onSaved(Content content, boolean freshAdd) {
			// A fresh add reloads the whole list. An edit moves the item to the top when it is now
			// the clipboard text, reporting a move and a change for row 0; otherwise only its row
			// is redrawn.
			if (freshAdd) {
				refresh();
			} else {
				if (content.isInClipboard(getActivity())) {
					int currentIndex = contents.indexOf(content);
					contents.remove(content);
					contents.add(0, content);

					adapterWrapped.notifyItemMoved(currentIndex, 0);
					adapterWrapped.notifyItemChanged(0);
				} else {
					adapterWrapped.notifyItemChanged(contents.indexOf(content));
				}
			}
		}

	}

	public class EditedLabelsListener implements LabelSelectionListener {

		@Override
		public void onLabelsChanged(Content[] contents, Map<Label, Boolean> newLabelsState) {
			// A true entry adds its label and a false one removes it; labels missing from the map
			// stay as they are. Each row is redrawn, and one CountsChangedEvent is posted after
			// every content is done.
			for (Content c : contents) {
				for (Map.Entry<Label, Boolean> e : newLabelsState.entrySet()) {
					if (e.getValue()) c.addLabel(e.getKey());
					else c.removeLabel(e.getKey());
				}

				adapterWrapped.notifyItemChanged(BaseContentsFragment.this.contents.indexOf(c));
			}

			mBus.post(new CountsChangedEvent());
		}

	}

	private final class ClearContentsListener implements ClearListener {

		@Override
		public final void onClear(boolean all, boolean keepStarred) {
			// all and keepStarred come from the clear dialog and go straight to the undoable
			// clear.
			new ClearUndo(undoHandler, getActivity(), contents, all, keepStarred).show();
		}

	}

	private final class DragAndDropListener implements View.OnDragListener {

		@Override
		public boolean onDrag(View v, DragEvent event) {
			boolean didHandle;

			// Only drags whose description has text/plain are accepted at start; the drop zone
			// shows blue during the drag and green while the drag is over it.
			switch (event.getAction()) {
				case DragEvent.ACTION_DRAG_STARTED:
					didHandle = event.getClipDescription().hasMimeType("text/plain");
					if (didHandle) {
						viewDragAndDrop.setBackgroundColor(Color.BLUE);
						viewDragAndDrop.setVisibility(View.VISIBLE);
					}

					break;
				case DragEvent.ACTION_DRAG_ENTERED:
					didHandle = false;
					viewDragAndDrop.setBackgroundColor(Color.GREEN);
					break;
				case DragEvent.ACTION_DRAG_LOCATION:
					// ignore
					didHandle = true;
					break;
				case DragEvent.ACTION_DRAG_EXITED:
					didHandle = true;
					viewDragAndDrop.setBackgroundColor(Color.BLUE);
					break;
				case DragEvent.ACTION_DROP:
					didHandle = true;
					// The first clip item's text becomes a Content through getOrCreate; indexOf
					// then decides whether it is new to this list.
					Content content = Content.getOrCreate(event.getClipData().getItemAt(0).getText().toString());

					int currentIndex = contents.indexOf(content);
					// Text not in the list is put at the top. Listed text gets a new timestamp, is
					// saved and is moved from its index to 0 (for example from 5 to 0), with row 0
					// redrawn.
					if (currentIndex == -1) {
						contents.add(0, content);
						adapterWrapped.notifyItemInserted(0);
					} else {
						content.time = new Date();
						content.save();

						contents.remove(currentIndex);
						contents.add(0, content);
						adapterWrapped.notifyItemMoved(currentIndex, 0);
						adapterWrapped.notifyItemChanged(0);
					}

					break;
				case DragEvent.ACTION_DRAG_ENDED:
					didHandle = true;
					// The drop zone is hidden at drag end, whether or not a drop happened.
					viewDragAndDrop.setVisibility(View.GONE);
					break;
				default:
					didHandle = false;
					Log.w(ClipUtilsKt.getLogTag(this), "Not handled: " + event);
			}

			return didHandle;
		}

	}

	/**
	 * Hook run after the action mode menu is inflated; empty by default.
	 */
	public void onActionModeMenuCreated(Menu menu) {
	}

	// may be extended by
	// implementations
	public EditedLabelsListener getOnEditedLabelsListener() {
		// Builds a new listener on each call; subclasses may override this to supply their own.
		return new EditedLabelsListener();
	}

	/**
	 * Replaces the filter's source list rather than contents, then reapplies the last constraint
	 * so an active search stays in effect; the data set change is reported on the wrapper.
	 */
	protected void refresh() {
		List<Content> contents = getContents(getActivity());
		adapter.filter.originalContents.clear();
		adapter.filter.originalContents.addAll(contents);
		adapter.filter.filter(adapter.filter.constraint);
		adapterWrapped.notifyDataSetChanged(); // everything has changed anyway
	}

	/**
	 * Each item is saved on its own, and a single CountsChangedEvent follows the loop. Items
	 * not in the list give index -1 to the row update.
	 */
	public void starOrUnstar(List<Content> contents, boolean star) {
		for (Content content : contents) {
			content.starred = star;
			content.save();
			adapterWrapped.notifyItemChanged(this.contents.indexOf(content));
		}

		mBus.post(new CountsChangedEvent());
	}

	private void takeCareOfClickActions(int action, Content content) {
		switch (action) {
			case CMENU_DETAILS:
				// Details opens with requestEdit - 1 = 1, which onActivityResult maps back to
				// requestEdit.
				startActivityForResult(
						ContentActivity.detailsIntent(getActivity(), content, false),
						RequestCodes.requestEdit - 1
				);

				break;
			case CMENU_COPY:
				copySelectedItemContent(content);
				break;
			case CMENU_EDIT:
				new EditContentDialog(getActivity(), content, new EditContentListener()).show();
				break;
			case CMENU_DELETE:
				// Removes the item from the shared list through an undoable DeleteUndo.
				new DeleteUndo(undoHandler, getActivity(), contents, content).show();
				break;
			// -1 from the click preference: do nothing.
			case CMENU_NOTHING:
				break;
			case CMENU_SHARE_CONTENT:
				ShareUtils.shareContents(getActivity(), content);
				break;
			case CMENU_SHOW_ACTIONS_REGULAR:
				listener.showActionMode(content, ActionMenu.REGULAR);
				break;
			case CMENU_SHOW_ACTIONS_EXPANDED:
				listener.showActionMode(content, ActionMenu.EXPANDED);
				break;
			case CMENU_DYNAMIC_SHARE_LINK:
				shareItemLinks(content);
				break;
			default:
				// Values matching no constant, such as an unknown preference number, are only
				// logged.
				Log.w(getLogTag(), "Id not handled: " + action);
		}
	}

	private void copySelectedItemContent(Content content) {
		// The text is read and the timestamp saved before copying; a ContentEvent then goes out,
		// and the close-after-copy preference may close the host through delegate.
		String text = content.content;
		content.time = new Date();
		content.save();
		ClipboardUtils.copyToClipboard(getActivity(), text);

		mBus.post(new ContentEvent(ContentEvent.EventType.CONTENT_UPDATED));

		if (prefs.getBoolean(prefs.getResourceString(R.string.preferences_close_after_copy),
				prefs.getResourceBoolean(R.bool.preferences_close_after_copy_default))) delegate.close();
	}

	public abstract List<Content> getContents(Context context);

	private void shareItemLinks(Content content) {
		// Finds the row view tagged with this content and shares links from its text view.
		LinkifiableTextView v = viewList.findViewWithTag(content)
															  .findViewById(R.id.content_content);
		ShareUtils.shareLinks(getActivity(), v);
	}

	private void shareItemsLinks(List<Content> contents) {
		ShareUtils.shareLinks(getActivity(), findViewsWithTags(contents));
	}

	private LinkifiableTextView[] findViewsWithTags(List<Content> contents) {
		// Rows not attached to the list right now are skipped, so the array can be shorter than
		// contents.
		List<LinkifiableTextView> foundViews = new ArrayList<>(contents.size());
		for (Content c : contents) {
			View v = viewList.findViewWithTag(c);
			if (v != null) {
				foundViews.add(v.findViewById(R.id.content_content));
			}
		}

		return Iterables.toArray(foundViews, LinkifiableTextView.class);
	}

	private String getLogTag() {
		// Uses the runtime subclass's name, so each concrete fragment logs under its own tag.
		return getClass().getSimpleName();
	}

}

/*
 * Lists every stored Label and lets the user drag labels into a new order, select, edit, merge,
 * delete, sort them by name or clear them all. The in-memory labels list drives all of it: each
 * handler changes that list, persists the change through the Label model and then notifies
 * wrapperAdapter at the same position, so rows and data stay aligned. A long click starts an
 * action mode whose callback reads the adapter's selection. When the mode ends, the selection is
 * cleared and actionMode is set back to null, which makes plain clicks open the edit dialog again
 * instead of toggling selection.
 */
package com.talrolor.clipboardcontents.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.activeandroid.query.Delete;
import com.google.common.collect.Iterables;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.base.BaseAdActivity;
import com.talrolor.clipboardcontents.adapters.LabelsAdapter;
import com.talrolor.clipboardcontents.adapters.listeners.LabelListener;
import com.talrolor.clipboardcontents.dialogs.labels.AddLabelDialog;
import com.talrolor.clipboardcontents.dialogs.labels.EditFinishedListener;
import com.talrolor.clipboardcontents.dialogs.labels.EditLabelDialog;
import com.talrolor.clipboardcontents.dialogs.labels.LabelAddedListener;
import com.talrolor.clipboardcontents.dialogs.labels.LabelsMergedListener;
import com.talrolor.clipboardcontents.dialogs.labels.MergeLabelsDialog;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.views.decoration.SeparatorDecoration;
import com.talrolor.clipboardcontents.views.observer.VisibilityObserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class LabelsActivity extends BaseAdActivity {

  @BindView(R.id.labels_toolbar)
  protected Toolbar viewToolbar;

  @BindView(R.id.labels_list)
  protected RecyclerView viewList;

  @BindView(R.id.labels_empty)
  protected TextView viewEmpty;

  /**
   * Swipe wrapper around adapter; most change notifications are sent here, and the empty-view
   * observer is registered on it.
   */
  private RecyclerView.Adapter wrapperAdapter;
  private LabelsAdapter adapter;
  /**
   * Non-null only while the selection action mode runs; onLabelClick uses it to choose between
   * toggling selection and opening the editor.
   */
  private ActionMode actionMode;

  /**
   * Passed to LabelsAdapter at creation; handlers index it with the same positions they report to
   * the adapter, so every change to it must be paired with the matching notify call.
   */
  private final List<Label> labels = new ArrayList<>();

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_labels);
    setSupportActionBar(viewToolbar);

    // The adapter is wrapped once by each manager below, with the drag wrapper as the outermost
    // layer.
    RecyclerViewDragDropManager dragManager = new RecyclerViewDragDropManager();
    RecyclerViewSwipeManager swipeManager = new RecyclerViewSwipeManager();

    // Labels are loaded from storage once; later changes update this list and the database side by
    // side rather than reloading.
    labels.addAll(Label.selectAll(Label.class));

    adapter = new LabelsAdapter(this, labels, new LabelActionListener());
    wrapperAdapter = swipeManager.createWrappedAdapter(adapter);
    // The observer sits on the swipe wrapper, so it receives the notify calls this activity sends
    // there.
    wrapperAdapter.registerAdapterDataObserver(new VisibilityObserver(wrapperAdapter, viewEmpty));

    viewToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    viewList.addItemDecoration(new SeparatorDecoration(this), -1);

    // Wrap the adapter for drag and drop. Each dragManager can wrap only one adapter, and viewList
    // shows that wrapper rather than wrapperAdapter itself.
    viewList.setAdapter(dragManager.createWrappedAdapter(wrapperAdapter));
    viewList.setLayoutManager(new LinearLayoutManager(this));
    viewEmpty.setText(R.string.labels_empty);

    // Attach the drag and drop manager to the list
    dragManager.attachRecyclerView(viewList);

    swipeManager.attachRecyclerView(viewList);
    dragManager.setOnItemDragEventListener(new ItemMoveListener());
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.labels, menu);
    return true;
  }

  @Override
  public final boolean onPrepareOptionsMenu(Menu menu) {
    // Clear is disabled when there is nothing to clear; handlers that add or remove labels call
    // invalidateOptionsMenu so this check runs again.
    menu.findItem(R.id.menu_labels_clear).setEnabled(!labels.isEmpty());
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_labels_clear :
        new AlertDialog.Builder(this)
          .setTitle(R.string.dialog_labels_clear_title)
          .setMessage(R.string.dialog_labels_clear_message)
          .setNegativeButton(R.string.button_cancel, null)
          .setPositiveButton(R.string.button_apply, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // All Label rows go in one query, then the list is emptied and fully refreshed,
              // since every position is gone.
              new Delete().from(Label.class).execute();
              labels.clear();
              wrapperAdapter.notifyDataSetChanged();
              getDelegate().invalidateOptionsMenu();
              dialog.dismiss();
            }
          }).show();
        return true;

      case R.id.menu_labels_sort :
        // After sorting, each index is saved as that label's sortOrder so the name order persists;
        // for example B, A, C becomes A=0, B=1, C=2, with each label saved separately.
        Collections.sort(labels, Label.BY_NAME);
        for (int i = 0; i < labels.size(); ++i) {
          Label label = labels.get(i);
          label.sortOrder = i;
          label.save();
        }
        wrapperAdapter.notifyDataSetChanged();
        return true;

      default :
        return super.onOptionsItemSelected(item);
    }
  }

  @OnClick(R.id.labels_add)
  protected final void onViewAddClick() {
    new AddLabelDialog(this, new LabelAddedListener() {
      @Override
      public void onLabelAdded(Label label) {
        // New labels go to position 0 and only that insertion is announced; the menu is refreshed
        // because the list may have been empty before.
        labels.add(0, label);
        wrapperAdapter.notifyItemInserted(0);
        getDelegate().invalidateOptionsMenu();
      }
    }).show();
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, LabelsActivity.class);
  }

  /**
   * Receives row events from LabelsAdapter and branches on actionMode to pick selection or
   * editing.
   */
  private final class LabelActionListener implements LabelListener {

    @Override
    public void onLabelClick(final Label label) {
      // During selection a click toggles the label; deselecting the last one ends the mode,
      // otherwise invalidate recomputes the title and menu groups.
      if (actionMode != null) {
        adapter.toggleSelection(label);
        if (adapter.getSelectedCount() == 0) {
          actionMode.finish();
        } else {
          actionMode.invalidate();
        }
      } else {
        new EditLabelDialog(LabelsActivity.this, label, new EditFinishedListener() {
          @Override
          public void onEditFinished() {
            // The position is looked up when editing finishes, so it reflects the list at that
            // moment rather than when the dialog opened.
            wrapperAdapter.notifyItemChanged(labels.indexOf(label));
          }
        }).show();
      }
    }

    @Override
    public void onLabelLongClick(Label label) {
      // Long clicks are ignored while a mode is running; the label is selected before the mode
      // starts so onPrepareActionMode sees a count of one.
      if (actionMode == null) {
        adapter.toggleSelection(label);
        actionMode = startSupportActionMode(new ActionModeCallback());
        // startSupportActionMode may return null, in which case actionMode stays null.
        if (actionMode != null) {
          actionMode.invalidate();
        }
      }
    }

    @Override
    public void onLabelDelete(Label label) {
      // The index is read before removal so the same position leaves the list and is reported to
      // the adapter; the label's shortcut is removed before the record is deleted.
      int index = labels.indexOf(label);
      label.shortcuts.removeShortcut(LabelsActivity.this);
      label.delete();
      labels.remove(index);
      wrapperAdapter.notifyItemRemoved(index);
    }
  }

  /**
   * Drives the contextual toolbar for selected labels; every handled action finishes the mode,
   * which in turn clears the selection.
   */
  private final class ActionModeCallback implements ActionMode.Callback {

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
      mode.getMenuInflater().inflate(R.menu.context_labels, menu);
      return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
      // One selected label shows the single group and any other count shows the multiple group;
      // for example, 3 selected shows only the multiple group and a title built from 3.
      menu.setGroupVisible(R.id.menu_context_labels_group_single, adapter.getSelectedCount() == 1);
      menu.setGroupVisible(R.id.menu_context_labels_group_multiple, adapter.getSelectedCount() != 1);
      mode.setTitle(getString(R.string.action_mode_selected, adapter.getSelectedCount()));
      return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
      switch (item.getItemId()) {
        case R.id.menu_context_labels_delete : {
          // Removing through the iterator drains selectedLabels during the loop; each index is
          // looked up fresh because earlier removals shift later positions.
          Iterator<Label> iterator = adapter.selectedLabels.iterator();
          while (iterator.hasNext()) {
            Label label = iterator.next();
            int index = labels.indexOf(label);
            label.shortcuts.removeShortcut(LabelsActivity.this);
            label.delete();
            labels.remove(index);
            wrapperAdapter.notifyItemRemoved(index);
            iterator.remove();
          }
          getDelegate().invalidateOptionsMenu();
          break;
        }

        case R.id.menu_context_labels_edit : {
          // Takes the first selected label; its row is refreshed by its position once editing
          // finishes.
          final Label label = adapter.selectedLabels.get(0);
          new EditLabelDialog(LabelsActivity.this, label, new EditFinishedListener() {
            @Override
            public void onEditFinished() {
              adapter.notifyItemChanged(labels.indexOf(label));
            }
          }).show();
          break;
        }

        case R.id.menu_context_labels_merge : {
          // The selection is copied into an array because mode.finish() runs right after the
          // dialog is shown, and onDestroyActionMode then clears selectedLabels.
          final Label[] toMerge  = Iterables.toArray(adapter.selectedLabels, Label.class);
          new MergeLabelsDialog(LabelsActivity.this, new LabelsMergedListener() {
            @Override
            public void onLabelsMerged(Label resultLabel, Label... mergedLabels) {
              // Each merged label is removed at its current index, so positions stay correct as
              // the list shrinks; the result label is then inserted at the top with sortOrder 0.
              for (Label label : mergedLabels) {
                int position = labels.indexOf(label);
                labels.remove(position);
                wrapperAdapter.notifyItemRemoved(position);
              }
              resultLabel.sortOrder = 0;
              labels.add(0, resultLabel);
              wrapperAdapter.notifyItemInserted(0);
              getDelegate().invalidateOptionsMenu();
            }
          }, toMerge).show();
          break;
        }

        default :
          // Unhandled items return false without finishing the mode.
          return false;
      }
      mode.finish();
      return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
      // Runs however the mode ends, whether through an action or by deselecting the last label;
      // clearing the selection and nulling actionMode sends clicks back to editing.
      adapter.selectedLabels.clear();
      adapter.notifyDataSetChanged();
      actionMode = null;
    }
  }

  private final class ItemMoveListener implements RecyclerViewDragDropManager.OnItemDragEventListener {

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragPositionChanged(int fromPosition, int toPosition) {
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
      // The adapter moves the label once, when the drag ends, so every label between the two
      // positions has shifted and gets its new sortOrder saved.
      for (int position = Math.min(fromPosition, toPosition); position <= Math.max(fromPosition, toPosition); ++position) {
        // Example: dragging from 5 to 2 rewrites the sortOrder for positions 2, 3, 4 and 5 to
        // match their new indices.
        Label label = labels.get(position);
        label.sortOrder = position;
        label.save();
      }
    }

    @Override
    public void onItemDragMoveDistanceUpdated(int offsetX, int offsetY) {
    }
  }
}

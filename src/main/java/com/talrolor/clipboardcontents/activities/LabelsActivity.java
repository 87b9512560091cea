package com.talrolor.clipboardcontents.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.activeandroid.query.Delete;
import com.b.a.a.a.c.f;
import com.b.a.a.a.c.k;
import com.b.a.a.a.c.l;
import com.b.a.a.a.c.n;
import com.b.a.a.a.e.d_2;
import com.google.a.b.i;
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

/**
 * Shows all saved labels in a list that can be dragged to reorder, with a selection mode for
 * deleting, editing and merging them.
 */
public final class LabelsActivity extends BaseAdActivity {

  @BindView(R.id.labels_toolbar)
  protected Toolbar viewToolbar;

  @BindView(R.id.labels_list)
  protected RecyclerView viewList;

  @BindView(R.id.labels_empty)
  protected TextView viewEmpty;

  private RecyclerView.a_2 wrapperAdapter;
  private LabelsAdapter adapter;
  private android.support.v7.view.b_2 actionMode;

  /**
   * The adapter is given this same list, so every change to it must be followed by a notify call
   * on the adapter.
   */
  private final List<Label> labels = new ArrayList<>();

  @Override
  protected final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_labels);
    a(viewToolbar);

    l dragManager = new l();
    com.b.a.a.a.d.b_2 wrapperFactory = new com.b.a.a.a.d.b_2();

    // Must be filled before the adapter is built, because the adapter keeps a reference to this
    // list.
    labels.addAll(Label.getAll(Label.class));

    adapter = new LabelsAdapter(this, labels, new LabelActionListener());
    wrapperAdapter = wrapperFactory.a(adapter);
    wrapperAdapter.a(new VisibilityObserver(wrapperAdapter, viewEmpty));

    viewToolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    viewList.a(new SeparatorDecoration(this), -1);

    // Wrap the adapter for drag and drop
    if (!wrapperAdapter.b_4) {
      throw new IllegalArgumentException("The passed adapter does not support stable IDs");
    }
    // Each dragManager can wrap only one adapter, and viewList shows that wrapper rather than
    // wrapperAdapter itself.
    if (dragManager.t != null) {
      throw new IllegalStateException("already have a wrapped adapter");
    }
    dragManager.t = new f<>(dragManager, wrapperAdapter);
    viewList.setAdapter(dragManager.t);
    viewList.setLayoutManager(new LinearLayoutManager(this));
    viewEmpty.setText(R.string.labels_empty);

    // Attach the drag and drop manager to the list
    if (dragManager.d == null) {
      throw new IllegalStateException("Accessing released object");
    }
    if (dragManager.c != null) {
      throw new IllegalStateException("RecyclerView instance has already been set");
    }
    dragManager.c = viewList;
    RecyclerView recyclerView = dragManager.c;
    RecyclerView.l touchListener = dragManager.e_3;
    // The listener list on the RecyclerView is created lazily, so create it before adding to it.
    if (recyclerView.G == null) {
      recyclerView.G = new ArrayList<>();
    }
    recyclerView.G.add(touchListener);
    dragManager.c.a(dragManager.d);
    dragManager.g = dragManager.c.getResources().getDisplayMetrics().density;
    dragManager.h_3 = ViewConfiguration.get(dragManager.c.getContext()).getScaledTouchSlop();
    // This rounds the slop times 1.5 to the nearest integer, so a slop of 8 gives 12.
    dragManager.i = (int) (dragManager.h_3 * 1.5F + 0.5F);
    dragManager.G = new l.b_2(dragManager);
    // On API levels below 14, and for values the switch does not handle, f_3 stays null and is
    // never called.
    if (Build.VERSION.SDK_INT >= 14) {
      switch (d_2.c(dragManager.c)) {
        case 0 :
          dragManager.f_3 = new k(dragManager.c);
          break;
        case 1 :
          dragManager.f_3 = new n(dragManager.c);
          break;
        default :
          break;
      }
      if (dragManager.f_3 != null) {
        dragManager.f_3.a();
      }
    }

    wrapperFactory.a(viewList);
    // The move listener is set last, after everything is attached.
    dragManager.H = new ItemMoveListener();
  }

  @Override
  public final boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.labels, menu);
    return true;
  }

  @Override
  public final boolean onPrepareOptionsMenu(Menu menu) {
    // Clearing is offered only when at least one label exists.
    menu.findItem(R.id.menu_labels_clear).setEnabled(!labels.isEmpty());
    return true;
  }

  @Override
  public final boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.menu_labels_clear :
        new android.support.v7.app.d_2.a_2(this)
          .a(R.string.dialog_labels_clear_title)
          .b(R.string.dialog_labels_clear_message)
          .c(R.string.button_cancel)
          .a(R.string.button_apply, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // Removes every stored label, then empties the in-memory list to match, then
              // refreshes the whole list.
              new Delete().from(Label.class).execute();
              labels.clear();
              wrapperAdapter.a.b();
              d().g();
              dialog.dismiss();
            }
          }).b();
        return true;

      case R.id.menu_labels_sort :
        Collections.sort(labels, Label.BY_NAME);
        // Rewrites sortOrder as 0..n-1 in name order and saves each label on its own.
        for (int i = 0; i < labels.size(); ++i) {
          Label label = labels.get(i);
          label.sortOrder = i;
          label.save();
        }
        wrapperAdapter.a.b();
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
        // New labels go to the top.
        labels.add(0, label);
        wrapperAdapter.c();
        d().g();
      }
    }).show();
  }

  public static Intent createIntent(Context context) {
    return new Intent(context, LabelsActivity.class);
  }

  private final class LabelActionListener implements LabelListener {

    @Override
    public void onLabelClick(final Label label) {
      // While selecting, a click toggles the label, and deselecting the last one ends the mode.
      if (actionMode != null) {
        adapter.toggleSelection(label);
        if (adapter.getSelectedCount() == 0) {
          actionMode.c();
        } else {
          actionMode.d();
        }
      } else {
        new EditLabelDialog(LabelsActivity.this, label, new EditFinishedListener() {
          @Override
          public void onEditFinished() {
            wrapperAdapter.c(labels.indexOf(label));
          }
        }).show();
      }
    }

    @Override
    public void onLabelLongClick(Label label) {
      // A long click during selection mode is ignored.
      if (actionMode == null) {
        adapter.toggleSelection(label);
        actionMode = a(new ActionModeCallback());
        if (actionMode != null) {
          actionMode.d();
        }
      }
    }

    @Override
    public void onLabelDelete(Label label) {
      // The index must be taken before the label leaves the list, because the adapter is told
      // which position was removed.
      int index = labels.indexOf(label);
      label.shortcuts.remove(LabelsActivity.this);
      label.delete();
      labels.remove(index);
      wrapperAdapter.d(index);
    }
  }

  private final class ActionModeCallback implements android.support.v7.view.b_2.a_2 {

    @Override
    public boolean a(android.support.v7.view.b_2 mode, Menu menu) {
      mode.a().inflate(R.menu.context_labels, menu);
      return true;
    }

    @Override
    public boolean b(android.support.v7.view.b_2 mode, Menu menu) {
      // The single-item group appears only when exactly one label is selected. Any other count,
      // including zero, shows the multiple group.
      menu.setGroupVisible(R.id.menu_context_labels_group_single, adapter.getSelectedCount() == 1);
      menu.setGroupVisible(R.id.menu_context_labels_group_multiple, adapter.getSelectedCount() != 1);
      mode.b(getString(R.string.action_mode_selected, adapter.getSelectedCount()));
      return true;
    }

    @Override
    public boolean a(android.support.v7.view.b_2 mode, MenuItem item) {
      switch (item.getItemId()) {
        case R.id.menu_context_labels_delete : {
          // iterator.remove keeps selectedLabels consistent while it is walked, so it is empty
          // when the loop ends.
          Iterator<Label> iterator = adapter.selectedLabels.iterator();
          while (iterator.hasNext()) {
            Label label = iterator.next();
            int index = labels.indexOf(label);
            label.shortcuts.remove(LabelsActivity.this);
            label.delete();
            labels.remove(index);
            wrapperAdapter.d(index);
            iterator.remove();
          }
          d().g();
          break;
        }

        case R.id.menu_context_labels_edit : {
          // Only reachable from the single-item group, so exactly one label is selected.
          final Label label = adapter.selectedLabels.get(0);
          new EditLabelDialog(LabelsActivity.this, label, new EditFinishedListener() {
            @Override
            public void onEditFinished() {
              adapter.c(labels.indexOf(label));
            }
          }).show();
          break;
        }

        case R.id.menu_context_labels_merge : {
          final Label[] toMerge  = i.a(adapter.selectedLabels, Label.class);
          new MergeLabelsDialog(LabelsActivity.this, new LabelsMergedListener() {
            @Override
            public void onLabelsMerged(Label resultLabel, Label... mergedLabels) {
              // Each merged label is removed and reported by its current position. The result goes
              // to the top with sortOrder 0.
              for (Label label : mergedLabels) {
                int position = labels.indexOf(label);
                labels.remove(position);
                wrapperAdapter.d(position);
              }
              resultLabel.sortOrder = 0;
              labels.add(0, resultLabel);
              wrapperAdapter.c();
              d().g();
            }
          }, toMerge).show();
          break;
        }

        default :
          return false;
      }
      // Every handled item ends the mode. Unknown items return false and leave it open.
      mode.c();
      return true;
    }

    @Override
    public void a(android.support.v7.view.b_2 mode) {
      // Clearing actionMode lets the next long click start a new selection.
      adapter.selectedLabels.clear();
      adapter.a.b();
      actionMode = null;
    }
  }

  private final class ItemMoveListener implements l.c_2 {

    @Override
    public void a(int fromPosition, int toPosition) {
      // Saves the new sortOrder for only the labels now at the two end positions of the move.
      Label label = labels.get(toPosition);
      label.sortOrder = toPosition;
      label.save();
      label = labels.get(fromPosition);
      label.sortOrder = fromPosition;
      label.save();
    }
  }
}

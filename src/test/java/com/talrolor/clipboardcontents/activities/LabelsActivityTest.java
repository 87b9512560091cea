/*
 * Robolectric tests for LabelsActivity. Labels are stored with an explicit sortOrder through
 * label() before the activity is opened and its looper drained. Each test then acts on the
 * RecyclerView rows, the add, edit and merge dialogs, or the adapter's swipe and drag handling,
 * and checks both the stored Label rows and the names the list shows. save() types into the latest
 * dialog and presses its positive button, and returns that dialog so a test can see whether a
 * refused name kept it open. The event bus is released after each test.
 */
package com.talrolor.clipboardcontents.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.TestBus;
import com.talrolor.clipboardcontents.adapters.LabelsAdapter;
import com.talrolor.clipboardcontents.fragments.items.LabelContentsFragment;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.models.link.ContentLabel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LabelsActivityTest {

  @After
  public void releaseDefaultEventBus() throws Exception {
    TestBus.release();
  }

  private LabelsActivity open() {
    // setup() runs the lifecycle up to resumed; the idle afterwards lets the list load its rows.
    LabelsActivity activity = Robolectric.buildActivity(LabelsActivity.class).setup().get();
    idle();
    return activity;
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static Label label(String name, int sortOrder) {
    Label label = Label.create(name);
    // Set before save, so the stored order is fixed by the test: lower values are listed first,
    // for example Work at 0 above Home at 1.
    label.sortOrder = sortOrder;
    label.save();
    return label;
  }

  private static List<String> names(List<Label> labels) {
    List<String> names = new ArrayList<>();
    for (Label label : labels) names.add(label.name);
    return names;
  }

  /** The names the list shows, top to bottom. */
  private static List<String> shown(LabelsActivity activity) {
    RecyclerView list = activity.findViewById(R.id.labels_list);
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      names.add(((TextView) list.getChildAt(i).findViewById(R.id.label_name)).getText().toString());
    }
    return names;
  }

  private static View row(LabelsActivity activity, String name) {
    RecyclerView list = activity.findViewById(R.id.labels_list);
    // The name must be on screen; otherwise indexOf gives -1 and getChildAt returns no view.
    // label_container is the view that takes the row's clicks.
    return list.getChildAt(shown(activity).indexOf(name)).findViewById(R.id.label_container);
  }

  /** Types a name into the shown dialog and presses its positive button. */
  private static AlertDialog save(int nameId, String name) {
    // Always the dialog opened last, so the helper works for the add, edit and merge dialogs
    // alike.
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((EditText) dialog.findViewById(nameId)).setText(name);
    // A refused name leaves the dialog showing, which callers check with isShowing.
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
    return dialog;
  }

  private static void clickActionItem(View root, int id) {
    // Walks the whole view tree from root and clicks every ActionMenuItemView whose menu item has
    // the id; items in the contextual action bar are reached this way. idle runs at every visited
    // view.
    if (root instanceof ActionMenuItemView && ((ActionMenuItemView) root).getItemData().getItemId() == id) {
      root.performClick();
    } else if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) clickActionItem(((ViewGroup) root).getChildAt(i), id);
    }
    idle();
  }

  @Test
  public void addRefusesEmptyAndTakenNamesThenSavesOnTopWithAShortcutToItsList() {
    label("Work", 0);
    LabelsActivity activity = open();

    activity.findViewById(R.id.labels_add).performClick();
    // A name of only spaces is refused with an error on the field.
    AlertDialog dialog = save(R.id.dialog_label_add_name, "  ");
    assertTrue(dialog.isShowing());
    assertNotNull(((EditText) dialog.findViewById(R.id.dialog_label_add_name)).getError());
    // A name already taken ("Work") is refused too.
    save(R.id.dialog_label_add_name, "Work");
    assertTrue(dialog.isShowing());

    ((CheckBox) dialog.findViewById(R.id.dialog_label_add_shortcut)).setChecked(true);
    // The surrounding spaces are trimmed to "Home". With the shortcut box checked, saving also
    // publishes a dynamic shortcut, and the new label is listed first although Work has sortOrder
    // 0.
    save(R.id.dialog_label_add_name, " Home ");
    assertFalse(dialog.isShowing());
    assertEquals(2, Label.selectAll(Label.class).size());
    assertEquals("Home", shown(activity).get(0));
    ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
    assertEquals("Home", shortcuts.getDynamicShortcuts().get(0).getShortLabel().toString());

    // the shortcut opens the label's list
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shortcuts.getDynamicShortcuts().get(0).getIntent()).setup().get();
    idle();
    assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_container) instanceof LabelContentsFragment);
    assertEquals("Label: Home", home.getSupportActionBar().getTitle());
  }

  @Test
  public void editChangesNameAndColour() {
    label("Work", 0);
    label("Home", 1);
    LabelsActivity activity = open();

    row(activity, "Work").performClick();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    ((ColorPicker) dialog.findViewById(R.id.dialog_label_edit_color)).setColor(0xff00ff00);
    // Renaming to a name another label has is refused, and the dialog stays open with the colour
    // already picked.
    save(R.id.dialog_label_edit_name, "Home");
    assertTrue(dialog.isShowing());
    save(R.id.dialog_label_edit_name, "Job");

    assertFalse(dialog.isShowing());
    // Still first because the edit keeps its sortOrder of 0; the colour set on the picker must be
    // stored unchanged.
    Label edited = Label.selectAll(Label.class).get(0);
    assertEquals("Job", edited.name);
    assertEquals(0xff00ff00, edited.color);
    assertEquals("Job", shown(activity).get(0));
  }

  @Test
  public void mergeMovesContentsToTheNewLabel() {
    Label work = label("Work", 0);
    Label home = label("Home", 1);
    Content a = new Content("a", new Date());
    a.save();
    a.addLabel(work);
    Content b = new Content("b", new Date());
    b.save();
    b.addLabel(home);
    LabelsActivity activity = open();

    // A long click starts selection with Work, and a click then adds Home. The merge action sits
    // in the contextual action bar, so it is clicked by walking the window's decor view.
    row(activity, "Work").performLongClick();
    idle();
    row(activity, "Home").performClick();
    idle();
    clickActionItem(activity.getWindow().getDecorView(), R.id.menu_context_labels_merge);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // The merge dialog offers the two names joined in selection order.
    assertEquals("Work & Home", ((EditText) dialog.findViewById(R.id.dialog_labels_merge_name)).getText().toString());
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();

    List<Label> labels = Label.selectAll(Label.class);
    assertEquals(1, labels.size());
    assertEquals("Work & Home", labels.get(0).name);
    // Both contents, each linked to one of the old labels, are now linked to the merged label.
    assertEquals(2, ContentLabel.findByLabel(labels.get(0)).size());
    assertEquals(names(labels), shown(activity));
  }

  @Test
  public void swipeDeletesTheLabelAndItsShortcut() {
    Label work = label("Work", 0);
    label("Home", 1);
    // Work's shortcut is published first so the test can see it removed when Work is deleted.
    work.shortcuts.publish(org.robolectric.RuntimeEnvironment.getApplication());
    LabelsActivity activity = open();
    RecyclerView list = activity.findViewById(R.id.labels_list);
    // The list's adapter is wrapped by the swipe and drag managers, so the LabelsAdapter is looked
    // up through the wrappers.
    LabelsAdapter adapter = WrapperAdapterUtils.findWrappedAdapter(list.getAdapter(), LabelsAdapter.class);
    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);

    // The action of a cancelled swipe deletes nothing; both labels remain.
    adapter.onSwipeItem(holder, 0, RecyclerViewSwipeManager.RESULT_CANCELED).performAction();
    assertEquals(2, Label.selectAll(Label.class).size());
    // A swipe to the right on row 0 (Work) deletes that label.
    adapter.onSwipeItem(holder, 0, RecyclerViewSwipeManager.RESULT_SWIPED_RIGHT).performAction();
    idle();

    assertEquals("Home", Label.selectAll(Label.class).get(0).name);
    assertEquals(1, Label.selectAll(Label.class).size());
    assertTrue(activity.getSystemService(ShortcutManager.class).getDynamicShortcuts().isEmpty());
    assertEquals(1, shown(activity).size());
  }

  @Test
  public void dragByTheHandleSavesTheNewOrder() {
    label("A", 0);
    label("B", 1);
    label("C", 2);
    LabelsActivity activity = open();
    RecyclerView list = activity.findViewById(R.id.labels_list);
    View handle = list.getChildAt(0).findViewById(R.id.label_handle);
    int[] at = new int[2];
    handle.getLocationInWindow(at);
    int[] origin = new int[2];
    list.getLocationInWindow(origin);
    // Converts from window to list coordinates and aims at the centre of the handle, because touch
    // events sent to the list are read in the list's own coordinates.
    float x = at[0] - origin[0] + handle.getWidth() / 2f;
    float y = at[1] - origin[1] + handle.getHeight() / 2f;
    float rowHeight = list.getChildAt(0).getHeight();

    long time = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int step = 1; step <= 25; step++) {
      // Each move is 20 ms and a tenth of a row lower. After 25 steps the finger is 2.5 rows down,
      // which carries A below B and C; the ACTION_UP is sent at that same point.
      list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x, y + step * rowHeight / 10, 0));
      // lays out the moves at once: idling would run the drag's scroll frames for ever
      list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }
    list.dispatchTouchEvent(MotionEvent.obtain(time, time + 600, MotionEvent.ACTION_UP, x, y + 2.5f * rowHeight, 0));

    // The new order must be saved to the stored labels, not only shown.
    assertEquals(Arrays.asList("B", "C", "A"), names(Label.selectAll(Label.class)));
  }
}

/*
 * Robolectric tests that drive HomeActivity's contents list as a user would. Each test first saves
 * rows and writes preferences. Then start() launches the activity and returns its
 * BaseContentsFragment once the rows it loaded are on screen. Helpers lay out the RecyclerView to
 * reach view holders, click row views, read the clipboard, send search queries through
 * SearchQueryListener and read BaseContentsFragment's private fields by reflection. Nearly every
 * action is followed by idle(), which drains the main looper so posted work finishes before the
 * assertions run. TestBus is released after each test.
 */
package com.talrolor.clipboardcontents.fragments.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.DragEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;


import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.Poll;
import com.talrolor.clipboardcontents.TestBus;
import com.talrolor.clipboardcontents.activities.HomeActivity;
import com.talrolor.clipboardcontents.adapters.ContentsAdapter;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.preferences.AppPreferences;
import com.talrolor.clipboardcontents.preferences.options.CombineOrder;
import com.talrolor.clipboardcontents.preferences.options.SwipeAction;
import com.talrolor.clipboardcontents.services.ClipboardService;
import com.talrolor.clipboardcontents.views.search.SearchQueryListener;
import com.talrolor.clipboardcontents.views.text.ContentTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** What a user does in a contents list, through the list HomeActivity opens (Recent). */
@RunWith(RobolectricTestRunner.class)
public class ContentsActionsTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final AppPreferences prefs = new AppPreferences(app);
    /**
     * Kept so tests can reach activity-level views, such as the snackbar's undo action.
     */
    private ActivityController<HomeActivity> controller;

    @After public void releaseDefaultEventBus() throws Exception {
        TestBus.release();
    }

    /**
     * Rows are timestamped in the past, so the newest sorts first: "a" saved 1 s ago sits above
     * "b" saved 2 s ago. The 1000L makes the product a long.
     */
    private static Content save(String text, int secondsAgo, boolean starred) {
        Content content = new Content(text, new Date(System.currentTimeMillis() - secondsAgo * 1000L), starred);
        content.save();
        return content;
    }

    /**
     * The key is a string resource id, resolved to the preference name. The value's type chooses
     * the putter, and anything else is stored through toString, so "2" and enum names end up as
     * strings. commit() writes synchronously, so the values are in place before start().
     */
    private void pref(int key, Object value) {
        String name = app.getString(key);
        if (value instanceof Boolean) prefs.edit().putBoolean(name, (Boolean) value).commit();
        else if (value instanceof Integer) prefs.edit().putInt(name, (Integer) value).commit();
        else prefs.edit().putString(name, value.toString()).commit();
    }

    /** Starts HomeActivity and waits until the list shows the rows its reload (onResume) loaded. */
    private BaseContentsFragment start() throws Exception {
        // setup() takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        idle();
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (!(f instanceof BaseContentsFragment)) continue;
            // This is the adapter's unfiltered list, the one the reload filled.
            List<Content> loaded = ((ContentsAdapter) field(f, "adapter")).filter.originalContents;
            List<Content> shown = ((BaseContentsFragment) f).contents;
            // Waits until the load was empty or the first shown row is the very same object as the
            // first loaded one (compared with ==, not equals).
            Poll.until(() -> loaded.isEmpty() || !shown.isEmpty() && shown.get(0) == loaded.get(0));
            return (BaseContentsFragment) f;
        }
        // Reached only when no attached fragment is a BaseContentsFragment.
        throw new AssertionError("no contents list");
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * Measures and lays out at a fixed 1080x1920. Without a layout pass the RecyclerView has no
     * holders, and findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView.ViewHolder holder(BaseContentsFragment f, int position) {
        idle();
        f.viewList.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        f.viewList.layout(0, 0, 1080, 1920);
        return f.viewList.findViewHolderForAdapterPosition(position);
    }

    private static void click(BaseContentsFragment f, int position, int id) {
        holder(f, position).itemView.findViewById(id).performClick();
        idle();
    }

    private static List<String> texts(List<Content> contents) {
        List<String> texts = new ArrayList<>();
        for (Content c : contents) texts.add(c.content);
        return texts;
    }

    private String clip() {
        ClipData clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Returns null when there is no primary clip. Otherwise it returns the first item's text.
        return clip == null ? null : clip.getItemAt(0).getText().toString();
    }

    /**
     * A fresh SearchQueryListener is enough to filter the list. The helper then waits until the
     * list holds exactly the given number of rows.
     */
    private static void search(BaseContentsFragment f, String query, int size) throws Exception {
        new SearchQueryListener().onQueryTextChange(query);
        Poll.until(() -> f.contents.size() == size);
    }

    /**
     * Looks the field up on BaseContentsFragment itself, so only fields declared there can be
     * read, private ones included.
     */
    private static Object field(Object target, String name) throws Exception {
        Field field = BaseContentsFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test public void copyPutsTheTextOnTheClipboard() throws Exception {
        save("one", 1, false);
        // With click action "2", a row click copies. Close-after-copy is off, so the activity
        // stays for the assertion.
        pref(R.string.preferences_click_action, "2");
        pref(R.string.preferences_close_after_copy, false);
        BaseContentsFragment f = start();
        click(f, 0, R.id.content_container);
        assertEquals("one", clip());
    }

    @Test public void starButtonStarsAndUnstars() throws Exception {
        save("one", 1, false);
        BaseContentsFragment f = start();
        click(f, 0, R.id.content_star);
        assertTrue(Content.findByText(app, "one").starred);
        click(f, 0, R.id.content_star);
        assertTrue(!Content.findByText(app, "one").starred);
    }

    @Test public void editOfTheClipboardItemMovesItsUpdatedRowToTheTop() throws Exception {
        save("a", 1, false);
        save("b", 2, false);
        pref(R.string.preferences_click_action, "3");
        BaseContentsFragment f = start();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "b"));
        // With click action "3", a row click opens the edit dialog.
        click(f, 1, R.id.content_container);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_content_edit_content)).setText("b2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The edited row moves from position 1 to the top.
        assertEquals(Arrays.asList("b2", "a"), texts(f.contents));
        // The row's view is rebound too, not only the backing list.
        assertEquals("b2", ((ContentTextView) holder(f, 0).itemView.findViewById(R.id.content_content)).getText().toString());
    }

    @Test public void deleteThenUndoPutsTheRowBackInPlace() throws Exception {
        save("a", 1, false);
        save("b", 2, false);
        save("c", 3, false);
        pref(R.string.preferences_click_action, "4");
        BaseContentsFragment f = start();
        // With click action "4", clicking the middle row deletes it from both the list and the
        // store.
        click(f, 1, R.id.content_container);
        assertEquals(Arrays.asList("a", "c"), texts(f.contents));
        assertNull(Content.findByText(app, "b"));

        // The snackbar action undoes the delete.
        controller.get().findViewById(R.id.snackbar_action).performClick();
        idle();
        assertEquals(Arrays.asList("a", "b", "c"), texts(f.contents));
        assertNotNull(Content.findByText(app, "b"));
        // Filtering, then clearing the query, rebuilds the list from the unfiltered data. The
        // restored "b" must be back in place there as well.
        search(f, "b", 1);
        search(f, "", 3);
        assertEquals(Arrays.asList("a", "b", "c"), texts(f.contents));
    }

    @Test public void clearKeepsStarredAndTheClipboardItemWhenAsked() throws Exception {
        save("a", 1, false);
        save("b", 2, true);
        save("c", 3, false);
        BaseContentsFragment f = start();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "a"));
        f.onOptionsItemSelected(new RoboMenuItem(R.id.menu_clear));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.dialog_contents_clear_clipboard)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.dialog_contents_clear_starred)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // With both boxes checked, only "c" goes. The clipboard still holds "a".
        assertEquals(Arrays.asList("a", "b"), texts(f.contents));
        assertNull(Content.findByText(app, "c"));
        assertEquals("a", clip());
    }

    @Test public void mergeJoinsTextsInTheCombineOrder() throws Exception {
        save("new", 1, false);
        save("old", 2, false);
        // The enum name is stored as a string through pref's toString branch.
        pref(R.string.preferences_contents_combine_order, CombineOrder.SELECTION.name());
        BaseContentsFragment f = start();
        // The long press on row 1 ("old") starts the action mode and selects it first. The
        // following click adds "new".
        holder(f, 1).itemView.findViewById(R.id.content_container).performLongClick();
        click(f, 0, R.id.content_container);
        ((ActionMode) field(f, "mode")).getMenu().performIdentifierAction(R.id.menu_context_contents_edit_merge, 0);
        idle();
        // In SELECTION order the texts are joined in the order they were picked, "old" then "new",
        // separated by a blank line. The single merged row replaces both rows in the list and in
        // the store.
        assertEquals(Arrays.asList("old\n\nnew"), texts(f.contents));
        assertEquals(Arrays.asList("old\n\nnew"), texts(Content.getAll(app)));

        controller.get().findViewById(R.id.snackbar_action).performClick();
        idle();
        // Undo brings back both original rows in time order.
        assertEquals(Arrays.asList("new", "old"), texts(f.contents));
        assertEquals(Arrays.asList("new", "old"), texts(Content.getAll(app)));
    }

    @Test public void selectedRowsAreDeletedAfterTheConfirmationWhenAsked() throws Exception {
        save("a", 1, false);
        save("b", 2, false);
        pref(R.string.preferences_confirm_before_deleting, true);
        BaseContentsFragment f = start();
        holder(f, 0).itemView.findViewById(R.id.content_container).performLongClick();
        click(f, 1, R.id.content_container);
        ((ActionMode) field(f, "mode")).getMenu().performIdentifierAction(R.id.menu_context_contents_delete, 0);
        idle();
        // The menu action only opens the confirmation, so nothing has been removed yet.
        assertEquals(2, f.contents.size());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(f.contents.isEmpty());
        assertTrue(Content.getAll(app).isEmpty());
    }

    @Test public void swipesRunTheirPreferencesActions() throws Exception {
        save("one", 1, false);
        save("two", 2, false);
        // The swipe preferences are set through AppPreferences' own setters before the list
        // starts.
        prefs.setSwipeLeft(SwipeAction.STAR_OR_UNSTAR);
        prefs.setSwipeRight(SwipeAction.DELETE);
        BaseContentsFragment f = start();
        RecyclerViewSwipeManager swipe = (RecyclerViewSwipeManager) field(f, "swipe");
        // A left swipe on "one" stars it. A right swipe on "two", now at row 1, deletes it.
        swipe.performFakeSwipe(holder(f, 0), RecyclerViewSwipeManager.RESULT_SWIPED_LEFT);
        idle();
        assertTrue(Content.findByText(app, "one").starred);
        swipe.performFakeSwipe(holder(f, 1), RecyclerViewSwipeManager.RESULT_SWIPED_RIGHT);
        idle();
        assertEquals(Arrays.asList("one"), texts(f.contents));
        assertNull(Content.findByText(app, "two"));
    }

    @Test public void searchNarrowsTheListAndHighlightsTheMatch() throws Exception {
        save("apple", 1, false);
        save("banana", 2, false);
        BaseContentsFragment f = start();
        // "PPL" matches "apple" regardless of case. Exactly one ForegroundColorSpan marks the
        // match.
        search(f, "PPL", 1);
        assertEquals(Arrays.asList("apple"), texts(f.contents));
        Spanned shown = (Spanned) ((ContentTextView) holder(f, 0).itemView.findViewById(R.id.content_content)).getText();
        assertEquals(1, shown.getSpans(0, shown.length(), ForegroundColorSpan.class).length);
    }

    @Test public void compactRowsShowFourLinesAndAnEllipsis() throws Exception {
        save("1\n2\n3\n4\n5\n6", 1, false);
        pref(R.string.preferences_contents_compact, true);
        BaseContentsFragment f = start();
        ContentTextView row = (ContentTextView) holder(f, 0).itemView.findViewById(R.id.content_content);
        row.onPreDraw(); // lays out the cut text as drawing does
        // The laid-out text is cut after four lines with an ellipsis character, while getText
        // still returns all six lines.
        assertEquals("1\n2\n3\n4\u2026", row.getLayout().getText().toString());
        assertEquals("1\n2\n3\n4\n5\n6", row.getText().toString());
    }

    @Test public void removedRowsStayOutOfLaterSearches() throws Exception {
        save("apple", 1, false);
        Content banana = save("banana", 2, false);
        BaseContentsFragment f = start();
        // The row is removed only from the shown list, not from the store.
        f.contents.removeAll(Collections.singletonList(banana));
        // "a" matches both rows, yet the removed "banana" stays out.
        search(f, "a", 1);
        assertEquals(Arrays.asList("apple"), texts(f.contents));
    }

    /**
     * Sends started, drop and ended events in that order, all carrying the same plain-text clip,
     * then drains the looper.
     */
    private static void drop(BaseContentsFragment f, String text) {
        ClipData clip = ClipData.newPlainText(null, text);
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            f.viewList.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action)
                    .setClipDescription(clip.getDescription()).setClipData(clip).build());
        }
        idle();
    }

    @Test public void droppedTextBecomesAContentOnTop() throws Exception {
        save("old", 1, false);
        BaseContentsFragment f = start();
        drop(f, "dropped");
        assertEquals(Arrays.asList("dropped", "old"), texts(f.contents));
        assertNotNull(Content.findByText(app, "dropped"));

        // A shown row dropped again during a search moves alone, in the full list too.
        search(f, "old", 1);
        // "old" is already a row. Dropping it during the search moves it above "dropped" and adds
        // no second row.
        drop(f, "old");
        search(f, "", 2);
        assertEquals(Arrays.asList("old", "dropped"), texts(f.contents));
    }

    @Test public void pullToRefreshShowsAMissedClipAndStopsItsSpinner() throws Exception {
        save("old", 1, false);
        // The service is started with screen_state false. The clip set afterwards does not reach
        // the list by itself, as the next assertion shows.
        ServiceController<ClipboardService> service = Robolectric.buildService(ClipboardService.class,
                new Intent().putExtra("screen_state", false)).create().startCommand(0, 1);
        BaseContentsFragment f = start();
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, "missed"));
        idle();
        assertEquals(Arrays.asList("old"), texts(f.contents));
        // The spinner is set by hand, as a pull would set it. onRefresh must clear it.
        f.viewRefresh.setRefreshing(true);
        f.onRefresh();
        idle();
        assertFalse(f.viewRefresh.isRefreshing());
        // The missed clip arrives after the spinner has stopped, so the test polls for the second
        // row.
        Poll.until(() -> f.contents.size() == 2);
        assertEquals(Arrays.asList("missed", "old"), texts(f.contents));
        // Destroying the service keeps it from outliving the test.
        service.destroy();
    }

    @Test public void shakeClears() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is registered before start(), so it exists when the list starts.
        shadow.addSensor(accelerometer);
        pref(R.string.preferences_shake_to_clear, true);
        pref(R.string.preferences_shake_to_clear_sensitivity, 100);
        // Starred rows are cleared too, so the starred "b" must go as well.
        pref(R.string.preferences_shake_to_clear_starred, true);
        save("a", 1, false);
        save("b", 2, true);
        BaseContentsFragment f = start();
        // The detector counts movements over 100 ms and within 500 ms apart by the wall clock: a
        // late sample (a busy machine) restarts its count, so the movements go on until it clears.
        for (int i = 0; i < 50 && !f.contents.isEmpty(); i++) {
            // The x reading alternates between 0 and 20 (i % 2 * 20f). The loop stops once the
            // list is empty, or after 50 samples.
            shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
                    new float[]{i % 2 * 20f, 0, 0}).build());
            Thread.sleep(120);
            idle();
        }
        assertTrue(f.contents.isEmpty());
        assertTrue(Content.getAll(app).isEmpty());
    }
}

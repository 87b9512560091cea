/*
 * Robolectric tests that drive HomeActivity through its screens. Each test first saves Content and
 * Label rows, then calls start(), which runs the activity up to resumed and drains the main
 * looper. It then reads what is on screen through helpers that walk the list's rows, the drawer's
 * ListView and the search suggestions provider. Counts and suggestions are written in the
 * background, so they are awaited with Poll.until before asserting, and the drawer's slide is
 * pushed along by settle because nothing draws frames. The shared event bus is released after
 * every test so subscribers from one test cannot receive another test's events. rows, drawerRows
 * and clickDrawer are public static so UpgradeRateAboutTest reuses them on its own HomeActivity.
 */
package com.talrolor.clipboardcontents.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.Poll;
import com.talrolor.clipboardcontents.TestBus;
import com.talrolor.clipboardcontents.adapters.drawer.DrawerItem;
import com.talrolor.clipboardcontents.fragments.items.AllItemsFragment;
import com.talrolor.clipboardcontents.fragments.items.LabelContentsFragment;
import com.talrolor.clipboardcontents.fragments.items.RecentItemsFragment;
import com.talrolor.clipboardcontents.fragments.items.StarredItemsFragment;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.preferences.AppPreferences;
import com.talrolor.clipboardcontents.preferences.options.ContentAge;
import com.talrolor.clipboardcontents.services.ClipboardService;
import com.talrolor.clipboardcontents.views.text.LinkifiableTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSearchManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.xmlpull.v1.XmlPullParser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Read once per test instance, so every date a test saves is relative to the same instant; for
     * example, now - 60000 is exactly one minute before "newest".
     */
    private final long now = System.currentTimeMillis();

    @After
    public void releaseDefaultEventBus() throws Exception {
        // Runs after every test, so a failing test still leaves no registered subscribers for the
        // next one.
        TestBus.release();
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, and idle() then runs whatever
     * those steps posted, such as fragment transactions and list loading, so rows exist when the
     * caller asserts. Taking the controller lets a test keep it for pause, resume and newIntent.
     */
    private static HomeActivity start(final ActivityController<HomeActivity> controller) {
        final HomeActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static HomeActivity start(final Intent intent) {
        return start(Robolectric.buildActivity(HomeActivity.class, intent));
    }

    private static Fragment shown(final HomeActivity activity) {
        // The fragment in home_container decides which list is shown, so tests check its class
        // after each navigation.
        return activity.getSupportFragmentManager().findFragmentById(R.id.home_container);
    }

    /** The texts of the list's rows, top to bottom. */
    public static List<String> rows(final HomeActivity activity) {
        final RecyclerView list = activity.findViewById(R.id.base_items_list);
        final List<String> texts = new ArrayList<>();
        // getChildCount counts only the rows laid out on screen, not every item in the adapter,
        // which is enough for the short lists these tests save.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.content_content)).getText().toString());
        }
        return texts;
    }

    /** The texts of the drawer's rows. */
    public static List<String> drawerRows(final HomeActivity activity) {
        final List<String> rows = new ArrayList<>();
        // Goes over the adapter's items with getCount and getItemAtPosition, not the visible child
        // views, so rows scrolled off screen are included too.
        for (int i = 0; i < activity.viewDrawerLeft.getCount(); i++) {
            rows.add(((DrawerItem) activity.viewDrawerLeft.getItemAtPosition(i)).getText());
        }
        return rows;
    }

    private static int position(final HomeActivity activity, final String text) {
        // indexOf returns the first matching row or -1; the assertion turns -1 into a failure that
        // names the missing row, instead of a click on an invalid position.
        final int position = drawerRows(activity).indexOf(text);
        assertTrue("No drawer row " + text, position >= 0);
        return position;
    }

    public static void clickDrawer(final HomeActivity activity, final String text) {
        final int position = position(activity, text);
        // A null view is passed because only the ListView's item-click handling and its checked
        // position matter here; the id argument repeats the position. Idling afterwards lets the
        // fragment swap finish.
        activity.viewDrawerLeft.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The queries the search suggestions hold. */
    public static List<String> suggestions(final Context context) {
        final List<String> queries = new ArrayList<>();
        // try-with-resources closes the cursor even if reading fails. The projection asks for just
        // the query column, which is why getString(0) returns the query text.
        try (Cursor cursor = context.getContentResolver().query(
                Uri.parse("content://com.talrolor.clipboardcontents.SuggestionsProvider/suggestions"),
                new String[]{"query"}, null, null, null)) {
            while (cursor.moveToNext()) queries.add(cursor.getString(0));
        }
        return queries;
    }

    /** Lets the drawer's slide run to its end (the host draws no frames that would run it). */
    private static void settle(final HomeActivity activity) {
        // 50 steps of 20 ms give one second of looper time. computeScroll moves the DrawerLayout's
        // scroller one step each time, which drawing would normally trigger.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.viewDrawer.computeScroll();
        }
    }

    /** Waits for the drawer row's counter, which is counted in the background, to show the expected count. */
    private static void assertCounter(final HomeActivity activity, final String text, final String expected) throws Exception {
        final ListView drawer = activity.viewDrawerLeft;
        // getChildAt takes an index among the visible children, so the adapter position is shifted
        // by the first visible position; adapter row 7 with row 3 first on screen is child 4. The
        // lambda looks the view up again on every call because the row may be rebound while
        // counting.
        final Callable<String> shown = () -> ((TextView) drawer.getChildAt(position(activity, text)
                - drawer.getFirstVisiblePosition()).findViewById(R.id.item_drawer_count)).getText().toString();
        Poll.until(() -> expected.equals(shown.call()));
        // Checked once more after the poll, so a poll that ended without a match fails with a
        // message naming the row and showing the text it found.
        assertEquals(text, expected, shown.call());
    }

    @Test
    public void startsOnRecentWithSavedContentsNewestFirst() {
        // Saved out of date order, so the newest-first order in the list must come from the dates,
        // not from insertion order.
        new Content("older", new Date(now - 60000)).save();
        new Content("newest", new Date(now)).save();
        new Content("middle", new Date(now - 30000)).save();
        new AppPreferences(app).setContentAge(ContentAge.ONE_WEEK);
        // 8 * 86400000L ms is eight days, beyond the one-week age set just above, so this content
        // must appear neither in the rows nor in the header's count of 3.
        new Content("too old", new Date(now - 8 * 86400000L)).save();

        final HomeActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // Starting the activity must also start ClipboardService; the shadow records the started
        // service instead of running it.
        assertEquals(ClipboardService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());

        assertTrue(shown(activity) instanceof RecentItemsFragment);
        assertEquals("Recent", activity.getSupportActionBar().getTitle());
        assertEquals(Arrays.asList("newest", "middle", "older"), rows(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.base_items_empty).getVisibility());
        // The drawer's first child is a header that summarises the item, label and starred counts.
        assertEquals("3 items, 0 labels, 0 starred",
                ((TextView) activity.viewDrawerLeft.getChildAt(0)).getText().toString());
    }

    @Test
    public void ftpAndMarketLinksOfAContentShowAsLinksInItsRow() {
        new Content("files at ftp://example.org/pub or market://details?id=x", new Date(now)).save();
        final HomeActivity activity = start(new Intent(Intent.ACTION_MAIN));
        final RecyclerView list = activity.findViewById(R.id.base_items_list);
        final LinkifiableTextView row = list.getChildAt(0).findViewById(R.id.content_content);
        // containsAll is used so the test passes whatever other links the row finds, as long as
        // both the ftp and the market link are among them.
        assertTrue(LinkifiableTextView.getAllLinks(row).containsAll(Arrays.asList("ftp://example.org", "market://details?id=x")));
    }

    @Test
    public void drawerClicksShowAllStarredAndALabelsContents() {
        // 2 * 365 * 86400000L is about two years in ms (63,072,000,000). The L keeps the product a
        // long, because it is larger than an int can hold. That age keeps "plain" out of Recent
        // but not out of All.
        final Content plain = new Content("plain", new Date(now - 2 * 365 * 86400000L));
        plain.save();
        new Content("starred", new Date(now), true).save();
        final Label work = Label.create("work");
        work.save();
        // The label is added after both the content and the label are saved, and is what makes
        // "plain" the only row of the work list.
        plain.addLabel(work);

        final HomeActivity activity = start(new Intent(Intent.ACTION_MAIN));
        assertEquals(Collections.singletonList("starred"), rows(activity));

        // The home button opens the drawer, and settle completes the slide so isDrawerOpen is
        // true. Back must then close the drawer without finishing the activity.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        settle(activity);
        assertTrue(activity.viewDrawer.isDrawerOpen(activity.viewDrawerLeft));
        activity.onBackPressed();
        settle(activity);
        assertFalse(activity.viewDrawer.isDrawerOpen(activity.viewDrawerLeft));
        assertFalse(activity.isFinishing());

        clickDrawer(activity, "All");
        assertTrue(shown(activity) instanceof AllItemsFragment);
        assertEquals(Arrays.asList("starred", "plain"), rows(activity));

        clickDrawer(activity, "Starred");
        assertTrue(shown(activity) instanceof StarredItemsFragment);
        assertEquals(Collections.singletonList("starred"), rows(activity));

        clickDrawer(activity, "work");
        assertTrue(shown(activity) instanceof LabelContentsFragment);
        assertEquals("Label: work", activity.getSupportActionBar().getTitle());
        assertEquals(Collections.singletonList("plain"), rows(activity));
        // A label row stays checked in the drawer like the All and Starred rows.
        assertEquals(position(activity, "work"), activity.viewDrawerLeft.getCheckedItemPosition());
    }

    @Test
    public void drawerRowOfAScreenStartsItAndTheListStaysChecked() {
        final HomeActivity activity = start(new Intent(Intent.ACTION_MAIN));
        // The position checked at start is Recent's row. The Labels row opens another activity
        // instead of a fragment, so that check must not move.
        final int recent = activity.viewDrawerLeft.getCheckedItemPosition();

        clickDrawer(activity, "Labels");
        assertEquals(LabelsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(recent, activity.viewDrawerLeft.getCheckedItemPosition());
    }

    @Test
    public void countersFollowASavedContent() throws Exception {
        // The controller is kept so the test can pause and resume the same activity.
        final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN));
        final HomeActivity activity = start(controller);
        assertCounter(activity, "All", "0");

        // Saved while the screen is away (as the clipboard service does): the drawer is rebuilt on resume.
        controller.pause();
        new Content("collected", new Date(now)).save();
        controller.resume();
        assertCounter(activity, "All", "1");
        assertCounter(activity, "Starred", "0");

        // Starred from the list: the list's change event refreshes the counters in place.
        final RecyclerView list = activity.findViewById(R.id.base_items_list);
        // The star button of the only row; starring through the list must update the Starred
        // counter without a resume.
        list.getChildAt(0).findViewById(R.id.content_star).performClick();
        assertCounter(activity, "Starred", "1");
    }

    @Test
    public void labelIntentOpensThatLabelsListOrSaysItIsGone() {
        final Label label = Label.create("home");
        label.save();
        final Content content = new Content("in home", new Date(now));
        content.save();
        content.addLabel(label);

        final HomeActivity activity = start(HomeActivity.createLabelIntent(app, label));
        assertTrue(shown(activity) instanceof LabelContentsFragment);
        // The fragment receives the label by its id, stored as a long argument.
        assertEquals(label.getId().longValue(), shown(activity).getArguments().getLong(LabelContentsFragment.ARG_LABEL));
        assertEquals(Collections.singletonList("in home"), rows(activity));

        final Label gone = Label.create("gone");
        gone.save();
        final Intent intent = HomeActivity.createLabelIntent(app, gone);
        // Deleted after the intent is built, so the intent names a label that is no longer stored.
        // onNewIntent is then called directly on the running activity.
        gone.delete();
        activity.onNewIntent(intent);
        assertTrue(shown(activity) instanceof LabelContentsFragment);
        // A missing label still leaves a label list in place and shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchMenuHidesAddAndDisablesClearUntilCollapsed() {
        new Content("one", new Date(now)).save();
        final HomeActivity activity = start(new Intent(Intent.ACTION_MAIN));
        final Menu menu = ((Toolbar) activity.findViewById(R.id.home_toolbar)).getMenu();
        final View add = activity.findViewById(R.id.base_items_add);
        // With one saved content, clear starts enabled.
        assertTrue(menu.findItem(R.id.menu_clear).isEnabled());

        menu.findItem(R.id.menu_search).expandActionView();
        assertFalse(menu.findItem(R.id.menu_clear).isEnabled());
        assertEquals(View.GONE, add.getVisibility());

        menu.findItem(R.id.menu_search).collapseActionView();
        assertTrue(menu.findItem(R.id.menu_clear).isEnabled());
        assertEquals(View.VISIBLE, add.getVisibility());
    }

    /** Reads the activity's searchable meta-data as the system's search service does (the host's answers none). */
    @Implements(SearchManager.class)
    public static class ShadowSearchable extends ShadowSearchManager {
        @Implementation
        protected SearchableInfo getSearchableInfo(final ComponentName component) {
            final Context context = RuntimeEnvironment.getApplication();
            return ReflectionHelpers.callStaticMethod(SearchableInfo.class, "getActivityMetaData",
                    ClassParameter.from(Context.class, context),
                    ClassParameter.from(XmlPullParser.class, context.getResources().getXml(R.xml.searchable)),
                    ClassParameter.from(ComponentName.class, component));
        }
    }

    @Test
    @Config(shadows = ShadowSearchable.class)
    public void searchSavesTheQueryAndRestartSchedulesTheLauncher() throws Exception {
        final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN));
        final HomeActivity activity = start(controller);
        final MenuItem search = ((Toolbar) activity.findViewById(R.id.home_toolbar)).getMenu().findItem(R.id.menu_search);
        // The search view only exists once expanded. Submitting with true makes the SearchView
        // start a search intent, which the shadow records as the next started activity.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("kiwi", true);
        // The system delivers the SearchView's search to the single-top HomeActivity.
        controller.newIntent(shadowOf(activity).getNextStartedActivity());
        // The query is stored in the background, so the test waits until the provider returns a
        // row before checking that it holds exactly "kiwi".
        Poll.until(() -> !suggestions(app).isEmpty());
        assertEquals(Collections.singletonList("kiwi"), suggestions(app));

        // The restart intent must finish the activity and leave an alarm scheduled with the
        // AlarmManager.
        activity.onNewIntent(HomeActivity.createRestartIntent(activity));
        assertTrue(activity.isFinishing());
        final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}

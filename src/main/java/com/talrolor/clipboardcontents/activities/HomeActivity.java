/*
 * Runs the main screen: a toolbar, a navigation drawer list, and a container that shows the chosen
 * drawer entry's fragment or launches its activity. On creation it deletes old clipboard contents
 * in one database transaction, optionally starts the clipboard service, builds the drawer items,
 * opens the recent-items entry and then routes the launch intent. Later intents go through the
 * same handleIntent path, which saves search queries, restarts the app or jumps to a label's
 * drawer entry. Drawer clicks create an ItemOpenListener that waits for the drawer to close before
 * opening the target.
 */
package com.talrolor.clipboardcontents.activities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnItemClick;

import com.activeandroid.ActiveAndroid;
import com.talrolor.clipboardcontents.ClipUtilsKt;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.base.BaseAdActivity;
import com.talrolor.clipboardcontents.activities.categories.ItemCategory;
import com.talrolor.clipboardcontents.adapters.DrawerAdapter;
import com.talrolor.clipboardcontents.adapters.drawer.ContentDrawerItem;
import com.talrolor.clipboardcontents.adapters.drawer.DrawerItem;
import com.talrolor.clipboardcontents.adapters.drawer.DrawerItemFactory;
import com.talrolor.clipboardcontents.annotations.ContentCountRecentMethod;
import com.talrolor.clipboardcontents.common.filter.SearchEndedEvent;
import com.talrolor.clipboardcontents.common.filter.SearchStartedEvent;
import com.talrolor.clipboardcontents.fragments.base.BaseItemsFragment;
import com.talrolor.clipboardcontents.fragments.items.RecentItemsFragment;
import com.talrolor.clipboardcontents.preferences.AppPreferences;
import com.talrolor.clipboardcontents.services.ClipboardService;
import com.talrolor.clipboardcontents.util.ClipboardUtils;
import com.talrolor.clipboardcontents.util.FragmentFactory;
import com.talrolor.clipboardcontents.views.search.SearchQueryListener;
import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;

import java.util.ArrayList;
import java.util.List;

/**
 * Main activity
 */
public final class HomeActivity extends BaseAdActivity
        implements BaseItemsFragment.Delegate {

    /**
     * Log tag for most warnings here; the unhandled-request warning in onActivityResult uses
     * ClipUtilsKt.getLogTag instead.
     */
    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * Request codes travel as ordinals, so UPGRADE is code 0, and onActivityResult maps the int
     * back with values()[requestCode].
     */
    public enum RequestCode {
        UPGRADE
    }

    /**
     * Action strings are these constant names, written with name() by the create*Intent factories
     * and parsed with valueOf in handleIntent; NEW has no case there and reaches the branch that
     * throws.
     */
    private enum IntentAction {
        NEW, ALERT, LABEL, RESTART
    }

    @BindView(R.id.home_toolbar)
    protected Toolbar viewToolbar;

    @BindView(R.id.home_drawer_root)
    protected DrawerLayout viewDrawer;

    @BindView(R.id.home_drawer_left)
    protected ListView viewDrawerLeft;

    /**
     * The default bus shared across the process; the search view posts start and end events on it
     * when it expands and collapses.
     */
    private final org.greenrobot.eventbus.EventBus eventBus = org.greenrobot.eventbus.EventBus.getDefault();

    private DrawerAdapter drawerAdapter;

    /**
     * The list that backs drawerAdapter; it is cleared and refilled in place so the adapter keeps
     * the same reference and only needs notifyDataSetChanged.
     */
    private final List<DrawerItem> drawerItems = new ArrayList<>();

    /**
     * Drawer row kept checked; starts at 0 and changes only when a fragment target is opened.
     */
    private int checkedPosition;

    private ActionBarDrawerToggle drawerToggle;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the views are inflated with the
        // chosen theme.
        ClipboardUtils.applyTheme(this);

        super.onCreate(savedInstanceState);

        // If deleteOld throws, setTransactionSuccessful is skipped and endTransaction in the
        // finally block rolls the deletion back.
        ActiveAndroid.beginTransaction();
        try {
            Content.deleteOld(this);
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }

        // start clipboard service if necessary
        if (new AppPreferences(this).isClipboardServiceEnabled()) {
            startService(new Intent(this, ClipboardService.class));
        }

        // The toolbar, drawer and list used below come from this layout, so it must be set before
        // them.
        setContentView(R.layout.activity_home);

        // setup toolbar and drawer
        setSupportActionBar(viewToolbar);

        this.drawerItems.addAll(DrawerItemFactory.buildItems(this));

        // Ties the toolbar's home button to the drawer; the string resources are read aloud for
        // accessibility on open and close.
        this.drawerToggle = new ActionBarDrawerToggle(HomeActivity.this, viewDrawer,
                R.string.drawer_open, R.string.drawer_close);
        viewDrawer.setDrawerListener(drawerToggle);

        this.drawerAdapter = new DrawerAdapter(this, drawerItems);
        viewDrawerLeft.setAdapter(drawerAdapter);

        // open recent items by default
        this.onViewDrawerLeftItemClick(DrawerItemFactory.buildItems(this).indexOf(ContentDrawerItem.createCounterItem(this,
                R.attr.drawer_icon_recent,
                R.string.home_recent,
                ContentCountRecentMethod.class,
                RecentItemsFragment.class)));

        // Runs after the default selection, so a LABEL intent replaces the recent-items fragment
        // with its own target.
        handleIntent(getIntent());
    }

    @Override
    protected final void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Matches the toggle's indicator to the drawer state once the restored state has been
        // applied.
        this.drawerToggle.syncState();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The drawer is rebuilt on every resume so it reflects data changed while the screen was
        // away.
        this.drawerItems.clear();
        this.drawerItems.addAll(DrawerItemFactory.buildItems(this));
        this.drawerAdapter.notifyDataSetChanged();
    }

    @Override
    protected final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public final void onActivityResult(final int requestCode,
                                          final int resultCode,
                                          final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes at or past the enum size cannot map to a RequestCode and are only logged.
        if (requestCode >= RequestCode.values().length) {
            Log.w(ClipUtilsKt.getLogTag(this), "Request code not handled: " + requestCode);
            return;
        }

        switch (RequestCode.values()[requestCode]) {
            case UPGRADE:
                if (resultCode == RESULT_OK) {
                    // After a successful upgrade the drawer items are rebuilt, the same as in
                    // onResume.
                    this.drawerItems.clear();
                    this.drawerItems.addAll(DrawerItemFactory.buildItems(this));
                    this.drawerAdapter.notifyDataSetChanged();
                }
                break;

            default:
                Log.w(TAG, "Case not handled: " + RequestCode.values()[requestCode]);
                break;
        }
    }

    @Override
    public final void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle needs the new configuration to redraw its indicator.
        this.drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);

        final SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.menu_search));

        searchView.setIconifiedByDefault(true);
        // Search submissions use this activity's searchable configuration, so they return here as
        // ACTION_SEARCH intents handled in handleIntent.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchQueryListener());

        // menu_clear is disabled on expand and re-enabled on collapse. Each posts a filter event on
        // eventBus.
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.menu_search),
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(final MenuItem item) {
                        // Clear stays disabled while the search field is expanded.
                        menu.findItem(R.id.menu_clear).setEnabled(false);
                        eventBus.post(new SearchStartedEvent());
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(final MenuItem item) {
                        menu.findItem(R.id.menu_clear).setEnabled(true);
                        eventBus.post(new SearchEndedEvent());
                        return true;
                    }
                });

        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // The toggle opens or closes the start drawer for the home item and reports it handled.
        final boolean handled = this.drawerToggle.onOptionsItemSelected(item);
        return handled || super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {
        // Back closes an open drawer first and leaves the activity only when the drawer is already
        // closed.
        if (viewDrawer.isDrawerOpen(viewDrawerLeft)) {
            viewDrawer.closeDrawer(viewDrawerLeft);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void close() {
        // Delegate callback from the item fragments; it simply finishes this activity.
        finish();
    }

    @OnItemClick(R.id.home_drawer_left)
    protected final void onViewDrawerLeftItemClick(final int position) {
        final Bundle arguments = drawerAdapter.getItem(position).getArguments();
        final DrawerItem item = drawerAdapter.getItem(position);
        final Class target = item.getTargetClass();

        // The listener opens the target now when the drawer is closed, or once it has closed.
        new ItemOpenListener(item, target, arguments);

        // Only Fragment subclasses move the checked row. Activity targets leave the previous row checked.
        if (Fragment.class.isAssignableFrom(target)) {
            // Fragment targets replace the container, so their row becomes the one that stays
            // checked.
            checkedPosition = position;
        }

        // For activity targets this re-checks the earlier fragment row, keeping the highlight on
        // what the container shows.
        viewDrawerLeft.setItemChecked(checkedPosition, true);
        // Closing fires onDrawerClosed, which opens a target whose listener was registered while
        // the drawer was open.
        viewDrawer.closeDrawer(viewDrawerLeft);
    }

    private void handleIntent(final Intent intent) {
        // A null intent or empty action only logs a warning.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            // if action is equals main do nothing: main means default
            if (!intent.getAction().equals(Intent.ACTION_MAIN)) {
                if (intent.getAction().equals(Intent.ACTION_SEARCH)) {
                    final String query = intent.getStringExtra(SearchManager.QUERY);
                    final SearchRecentSuggestions suggestions =
                            new SearchRecentSuggestions(this, "com.talrolor.clipboardcontents.SuggestionsProvider",
                                    SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES);
                    // DATABASE_MODE_QUERIES stores only the query line, so the second value is
                    // null.
                    suggestions.saveRecentQuery(query, null);
                } else {
                    switch (IntentAction.valueOf(intent.getAction())) {
                        case RESTART:
                            // The activity finishes, and the alarm relaunches the package's launch
                            // intent 100 ms later; FLAG_CANCEL_CURRENT replaces any pending intent
                            // with request code 1.
                            finish();
                            final Intent homeIntent = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage(getBaseContext().getPackageName())
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            final PendingIntent restartIntent = PendingIntent.getActivity(this,
                                    1,
                                    homeIntent,
                                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(
                                    AlarmManager.RTC,
                                    System.currentTimeMillis() + 100,
                                    restartIntent);
                            break;

                        case ALERT: {
                            // The id falls back to -1 when the extra is missing.
                            final long alertId = intent.getLongExtra("alert_id", -1);
                            Alert.load(Alert.class, alertId);
                            break;
                        }

                        case LABEL: {
                            final Long labelId;
                            // createLabelIntent always sets label_id; without the extra the id
                            // stays null and is passed to findMatchingItem that way.
                            if (intent.hasExtra("label_id")) {
                                labelId = intent.getLongExtra("label_id", -1);
                            } else {
                                labelId = null;
                            }
                            // Enum.valueOf throws if the section string is absent or names no
                            // ItemCategory constant.
                            final ItemCategory section = ItemCategory.valueOf(intent.getStringExtra("label_section"));
                            final DrawerItem label = section.findMatchingItem(drawerItems, labelId);
                            // A matching entry is opened as if its row were clicked; otherwise a
                            // dialog reports that the label was not found.
                            if (label != null) {
                                onViewDrawerLeftItemClick(drawerItems.indexOf(label));
                            } else {
                                new AlertDialog.Builder(this)
                                        .setTitle(R.string.dialog_label_not_found)
                                        .setMessage(R.string.dialog_label_not_found_msg)
                                        .setPositiveButton(R.string.button_continue, null)
                                        .show();
                            }
                            break;
                        }

                        default:
                            // Any other IntentAction value, such as NEW, fails here.
                            throw new RuntimeException("Action not handled: " + intent.getAction());
                    }
                }
            }
        } else {
            Log.w(TAG, "Intent null or empty");
        }
    }

    /**
     * With CLEAR_TOP an existing instance gets this intent through onNewIntent, where ACTION_MAIN
     * changes nothing.
     */
    public static Intent createHomeIntent(final Context context) {
        return new Intent(context, HomeActivity.class)
                .setAction(Intent.ACTION_MAIN)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * The MODEL section and the label's id are what handleIntent uses to find the label's drawer
     * entry.
     */
    public static Intent createLabelIntent(final Context context, final Label label) {
        return new Intent(context, HomeActivity.class)
                .setAction(IntentAction.LABEL.name())
                .putExtra("label_section", ItemCategory.MODEL.name())
                .putExtra("label_id", label.getId());
    }

    public static Intent createAlertIntent(final Context context,
                                           final Alert alert) {
        return new Intent(context, HomeActivity.class)
                .setAction(IntentAction.ALERT.name())
                .putExtra("alert_id", alert.getId());
    }

    /**
     * Handled in handleIntent, which finishes this activity and schedules a relaunch.
     */
    public static Intent createRestartIntent(final Context from) {
        return new Intent(from, HomeActivity.class)
                .setAction(IntentAction.RESTART.name())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Opens one drawer target. It runs from the constructor when the drawer is closed, and
     * otherwise from onDrawerClosed.
     */
    private final class ItemOpenListener
            implements DrawerLayout.DrawerListener {

        /**
         * Captured at construction so the target can still be opened later, from onDrawerClosed.
         */
        private final Bundle arguments;

        private final DrawerItem item;

        private final Class<?> contentClass;

        public ItemOpenListener(final DrawerItem item,
                                final Class<?> contentClass,
                                final Bundle arguments) {
            this.item = item;
            this.contentClass = contentClass;
            this.arguments = arguments;

            // A closed drawer opens the target immediately; an open one registers this listener
            // until it closes.
            if (viewDrawer.isDrawerOpen(viewDrawerLeft) == false) {
                openTarget();
            } else {
                viewDrawer.addDrawerListener(this);
            }
        }

        @Override
        public final void onDrawerSlide(final View drawerView, final float slideOffset) {
            /* do nothing */
        }

        @Override
        public final void onDrawerOpened(final View drawerView) {
            /* do nothing */
        }

        @Override
        public final void onDrawerClosed(final View drawerView) {
            // Each open target runs at most once, since openTarget unregisters this listener
            // first.
            openTarget();
        }

        @Override
        public final void onDrawerStateChanged(final int newState) {
            /* do nothing */
        }

        private void openTarget() {
            // The listener is removed first, so later onDrawerClosed callbacks cannot open the
            // same target a second time.
            viewDrawer.removeDrawerListener(this);

            // Fragment targets are built by FragmentFactory, given the item's arguments, swapped
            // into home_container, and the item's title becomes the toolbar title.
            if (Fragment.class.isAssignableFrom(contentClass)) {
                Fragment f = FragmentFactory.createFragment(contentClass);
                f.setArguments(arguments);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.home_container, f)
                        .commit();
                getSupportActionBar().setTitle(item.getTitle());
            } else if (Activity.class.isAssignableFrom(contentClass)) {
                // Activity targets get the item's arguments as extras.
                final Intent intent = new Intent(HomeActivity.this, contentClass)
                        .putExtras(arguments);

                // A request_code argument launches for a result, which returns through
                // onActivityResult, where 0 means UPGRADE.
                if (arguments.containsKey("request_code")) {
                    startActivityForResult(intent, arguments.getInt("request_code"));
                } else {
                    startActivity(intent);
                }
            } else {
                // Targets must be Fragment or Activity subclasses. Anything else fails loudly.
                throw new RuntimeException("Cannot instantiate " + contentClass);
            }
        }
    }
}

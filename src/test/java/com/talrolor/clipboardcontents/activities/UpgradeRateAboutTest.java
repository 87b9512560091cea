/*
 * Robolectric tests for the upgrade, rate, about and web page screens. HomeActivity is started and
 * its drawer clicked through HomeActivityTest's helpers. The activity each click starts is built
 * from the recorded intent, and its result is handed back to HomeActivity by hand before it
 * resumes. Purchases are made with IabHelper.reportPurchase and checked through UpgradeStore, and
 * their effect is read from drawer rows, ad visibility and preference headers. Every idle moves
 * the main looper 250 ms ahead so delayed work runs, and tearDown deletes the stored upgrade so no
 * test sees another test's purchase.
 */
package com.talrolor.clipboardcontents.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.TestBus;
import com.talrolor.clipboardcontents.billing.util.IabHelper;
import com.talrolor.clipboardcontents.preferences.AppPreferences;
import com.talrolor.clipboardcontents.preferences.PreferencesActivity;
import com.talrolor.clipboardcontents.preferences.fragments.AboutTestingAndHelpPreferenceFragment;
import com.talrolor.clipboardcontents.util.InstallationId;
import com.talrolor.clipboardcontents.util.UpgradeStore;
import com.talrolor.clipboardcontents.utils.Upgrade;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpgradeRateAboutTest {
    /**
     * The product id under which the tests report a purchase.
     */
    private static final String SKU = "upgrade_to_full_version";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept as a controller so the tests can pause, resume and hand results to the same
     * HomeActivity.
     */
    private ActivityController<HomeActivity> home;
    /**
     * The settings activity opened last; adVisibility reads its ad view.
     */
    private PreferencesActivity settings;

    @After
    public void tearDown() throws Exception {
        Upgrade.delete(app); // the stored upgrade is cached per process
        TestBus.release();
    }

    /** Runs what is due, and the 250 ms delayed purchase or query. */
    private static void idle() {
        // idleFor runs every task due within the next 250 ms of looper time, not only the tasks
        // due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private HomeActivity startHome() {
        home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        idle();
        return home.get();
    }

    private List<String> drawerRows() {
        return HomeActivityTest.drawerRows(home.get());
    }

    private void clickDrawer(String text) {
        HomeActivityTest.clickDrawer(home.get(), text);
        idle();
        // A drawer click that opens another activity would pause HomeActivity, so the test pauses
        // it too; backHome or a later resume brings it back.
        home.pause();
    }

    private int adVisibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Drawer row Upgrade: UpgradeActivity for a result, which starts setup, then the purchase. */
    private UpgradeActivity upgradeFromDrawer(IntentForResult[] started) {
        clickDrawer("Upgrade");
        started[0] = shadowOf(home.get()).getNextStartedActivityForResult();
        // The request code must be the ordinal of RequestCode.UPGRADE so HomeActivity can tell
        // this result apart from others.
        assertEquals(HomeActivity.RequestCode.UPGRADE.ordinal(), started[0].requestCode);
        final UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, started[0].intent).setup().get();
        idle();
        return upgrade;
    }

    private void backHome(IntentForResult started, UpgradeActivity upgrade) {
        assertTrue(upgrade.isFinishing());
        // Hands the upgrade screen's result code back as the result of that request, then resumes
        // home so it can rebuild its drawer and ads.
        shadowOf(home.get()).receiveResult(started.intent, shadowOf(upgrade).getResultCode(), null);
        home.resume();
        idle();
    }

    private List<Long> settingsHeaders() {
        settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        idle();
        final ListAdapter headers = settings.getListAdapter();
        final List<Long> ids = new ArrayList<>();
        for (int i = 0; i < headers.getCount(); i++) {
            // Header ids are longs, so callers compare them with resource ids cast to long.
            ids.add(((PreferenceActivity.Header) headers.getItem(i)).id);
        }
        return ids;
    }

    private PreferenceFragment openAbout() {
        // EXTRA_SHOW_FRAGMENT makes the settings activity open the about fragment directly instead
        // of the header list.
        settings = Robolectric.buildActivity(PreferencesActivity.class, new Intent(app, PreferencesActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, AboutTestingAndHelpPreferenceFragment.class.getName()))
                .setup().get();
        idle();
        // The about fragment is the only one added to the framework fragment manager.
        return (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
    }

    private void click(PreferenceFragment screen, int key) {
        screen.findPreference(app.getString(key)).performClick(screen.getPreferenceScreen());
        idle();
    }

    @Test
    public void upgradeEndsUnpaidWithTheStandInAndTheDrawerKeepsItsRowAndAds() {
        startHome();
        final IntentForResult[] started = new IntentForResult[1];
        final UpgradeActivity upgrade = upgradeFromDrawer(started);

        // The store's purchase screen comes back cancelled, without data.
        final IntentForResult purchase = shadowOf(upgrade).getNextStartedActivityForResult();
        // The purchase screen's cancellation must pass through as the upgrade screen's own result.
        shadowOf(upgrade).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(upgrade).getResultCode());
        backHome(started[0], upgrade);

        assertFalse(UpgradeStore.checkUpgrade(app));
        assertTrue(drawerRows().contains("Upgrade"));
        assertEquals(View.VISIBLE, adVisibility(home.get(), R.id.adview));
    }

    @Test
    public void aPurchaseTheStoreReportsIsStoredAndTheUpgradeRowHeaderAndAdsGo() {
        startHome();
        final IntentForResult[] started = new IntentForResult[1];
        final UpgradeActivity upgrade = upgradeFromDrawer(started);

        // The purchase is reported while the upgrade screen is open; it must be stored at once and
        // finish the screen with RESULT_OK.
        IabHelper.reportPurchase(app, SKU);
        assertTrue(UpgradeStore.checkUpgrade(app));
        assertEquals(Activity.RESULT_OK, shadowOf(upgrade).getResultCode());
        backHome(started[0], upgrade);

        assertFalse(drawerRows().contains("Upgrade"));
        assertEquals(View.GONE, adVisibility(home.get(), R.id.adview));
        // A fresh settings activity is opened to check that the upgrade header and the settings ad
        // are gone too.
        assertFalse(settingsHeaders().contains((long) R.id.preference_group_upgrade));
        assertEquals(View.GONE, adVisibility(settings, R.id.preferences_adview));
    }

    @Test
    public void restoreUpgradeLeavesTheAdsWithoutAPurchaseAndTakesOneBoughtBefore() {
        PreferenceFragment about = openAbout();
        // With nothing bought, the restore still ends with the finished summary, and the ads stay.
        click(about, R.string.preferences_restore_upgrade);
        assertEquals(app.getString(R.string.preferences_restore_upgrade_summary_finished),
                about.findPreference(app.getString(R.string.preferences_restore_upgrade)).getSummary());
        assertFalse(UpgradeStore.checkUpgrade(app));
        assertEquals(View.VISIBLE, adVisibility(settings, R.id.preferences_adview));

        IabHelper.reportPurchase(app, SKU);
        // Opened again after the purchase so the restore runs on a new screen and finds the
        // purchase.
        about = openAbout();
        click(about, R.string.preferences_restore_upgrade);
        assertTrue(UpgradeStore.checkUpgrade(app));
        assertEquals(View.GONE, adVisibility(settings, R.id.preferences_adview));
    }

    @Test
    public void rateRecordsTheClickOpensTheStorePageAndItsRowsGo() {
        startHome();
        clickDrawer("Rate the app");
        final Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(RateActivity.class.getName(), opened.getComponent().getClassName());
        final Activity rate = Robolectric.buildActivity(RateActivity.class, opened).setup().get();

        final Intent store = shadowOf(rate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is built from the app's own package name.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(rate.isFinishing());
        // The click is recorded in the preferences, which is why the drawer row and the follow-us
        // header disappear after resume.
        assertTrue(new AppPreferences(app).wasRateClicked());

        home.resume();
        idle();
        assertFalse(drawerRows().contains("Rate the app"));
        assertFalse(settingsHeaders().contains((long) R.id.preference_group_follow_us));
    }

    @Test
    public void aboutShowsVersionAndInstallationIdOpensTheLicencesAndMailsTheDeveloper() {
        final PreferenceFragment about = openAbout();
        // The version and the installation id are shown as summaries of their preferences.
        assertEquals("Version 1.0", about.findPreference(app.getString(R.string.preferences_version)).getSummary());
        assertEquals(InstallationId.getInstallationId(app),
                about.findPreference(app.getString(R.string.preferences_installation_id)).getSummary());

        click(about, R.string.preferences_licenses);
        // Runs the licences fragment's pending transaction so its web view exists before it is
        // looked up.
        settings.getFragmentManager().executePendingTransactions();
        final WebView page = settings.findViewById(R.id.webview);
        // The licences page is given as HTML through loadDataWithBaseURL, and must hold the Apache
        // License text.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Apache License, Version 2.0 (<a"));

        click(about, R.string.preferences_email_dev);
        final Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Mailing the developer opens a SENDTO intent with a mailto address.
        assertTrue(mail.getDataString().startsWith("mailto:"));
    }

    @Test
    public void webViewActivityLoadsTheWholeUrl() {
        final String url = "https://www.apache.org/licenses/LICENSE-2.0";
        // With action_url, extra_content is loaded as a URL and must reach the web view whole.
        final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).setAction("action_url").putExtra("extra_content", url))
                .setup().get();
        idle();
        assertEquals(url, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());

        // Inline HTML is loaded as it is, with its '#' and '%' kept.
        final String html = "<p style=\"color:#ff0000\">100%</p>";
        final WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).setAction("action_data").putExtra("extra_content", html))
                .setup().get();
        idle();
        assertEquals(html, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);
    }
}

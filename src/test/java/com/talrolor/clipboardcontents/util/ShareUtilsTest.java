/*
 * Robolectric tests for sharing: ShareActivity shares a stored clip by its text, and
 * ShareUtils.shareLinks either shares a single link or offers a choice dialog of the links found
 * in a LinkifiableTextView. sharedText pops the next intent Robolectric recorded as started, so
 * every share has to be read once, in order, before the next one is checked. TestBus.release runs
 * after each test.
 */
package com.talrolor.clipboardcontents.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListAdapter;

import com.talrolor.clipboardcontents.TestBus;
import com.talrolor.clipboardcontents.activities.ShareActivity;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.views.text.LinkifiableTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilsTest {
    @After
    public void releaseDefaultEventBus() throws Exception {
        TestBus.release();
    }

    /** The EXTRA_TEXT of the ACTION_SEND inside the chooser the activity started last. */
    public static String sharedText(android.app.Activity activity) {
        // getNextStartedActivity removes the intent it returns, so a second call reads the next
        // share, not this one.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in EXTRA_INTENT.
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void shareActivitySharesTheStoredContentOfItsText() {
        // The clip is stored first, and the activity gets the same text through its "text" extra.
        new Content("hello there", new Date()).save();
        final ShareActivity activity = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("text", "hello there")).create().get();
        assertEquals("hello there", sharedText(activity));
        // The activity is expected to finish itself once it has started the share.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareLinksOffersTheLinksOfTheTextAndSharesTheChecked() {
        final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final LinkifiableTextView view = new LinkifiableTextView(activity);

        view.setText("only http://one.example.com here");
        // With a single link the share goes out directly, with no dialog shown.
        ShareUtils.shareLinks(activity, view);
        assertEquals("http://one.example.com", sharedText(activity));

        view.setText("see http://a.example.com and https://b.example.org/x");
        ShareUtils.shareLinks(activity, view);
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        final ListAdapter items = dialog.getListView().getAdapter();
        // Compared as sets, since the order of the two links in the list is not fixed by the
        // assertion.
        assertEquals(new HashSet<>(Arrays.asList("http://a.example.com", "https://b.example.org/x")),
                new HashSet<>(Arrays.asList(items.getItem(0), items.getItem(1))));
        // Confirmed with no checks changed, so the shared text is expected to be the first listed
        // link.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so work posted by the click has run before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(items.getItem(0), sharedText(activity));

        // A text without links still opens the (empty) choice instead of failing.
        view.setText("no links");
        ShareUtils.shareLinks(activity, view);
        final Dialog empty = ShadowDialog.getLatestDialog();
        // Comparing with the earlier dialog shows that a new dialog was opened, not the old one
        // still showing.
        assertTrue(empty.isShowing() && empty != dialog);
    }
}

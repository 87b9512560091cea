/*
 * Robolectric tests of ContentActivity that work through its real views, menus and dialogs. They
 * cover creating content from the home screen, the empty-text rules for new and existing content,
 * choosing labels, sharing and deleting. Each test first saves the models it needs, starts the
 * activity with the intent the app itself would use, and then checks both the screen and the
 * stored rows. After each test the default EventBus is released so that the next test's app start
 * can install it again.
 */
package com.talrolor.clipboardcontents.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.Poll;
import com.talrolor.clipboardcontents.TestBus;
import com.talrolor.clipboardcontents.dialogs.contents.ContentLabelsDialog;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.util.ShareUtilsTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void releaseDefaultEventBus() throws Exception {
        TestBus.release();
    }

    /**
     * setup runs create, start, resume and visible, so views and menus exist before the test
     * touches them.
     */
    private static ContentActivity start(Intent intent) {
        return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
    }

    /**
     * Saving first gives the model an id, which the details intent and later reloads rely on.
     */
    private static Content stored(Content content) {
        content.save();
        return content;
    }

    @Test
    public void newContentTypedAndSavedAppearsOnTopOfTheList() throws Exception {
        // Dated one second back, so it is older than the text typed below; the test expects the
        // newer item to be listed first.
        stored(new Content("old", new Date(System.currentTimeMillis() - 1000)));
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Waits until the home list shows exactly the one stored row before the test goes on.
        assertTrue(Poll.until(() -> HomeActivityTest.rows(home).equals(Collections.singletonList("old"))));
        home.findViewById(R.id.base_items_add).performClick();
        // The add button starts ContentActivity for a result. The test captures that intent and
        // uses it to start the activity itself.
        final Intent started = shadowOf(home).getNextStartedActivityForResult().intent;

        final ContentActivity activity = start(started);
        ((EditText) activity.findViewById(R.id.content_content_edit)).setText("  typed text ");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The result is handed to home by hand, because Robolectric does not link the two
        // activities.
        shadowOf(home).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());

        assertNotNull(Content.findByText(app, "typed text"));
        // Waits for the list to reload; the rows and their order are asserted on the next line.
        Poll.until(() -> HomeActivityTest.rows(home).size() == 2);
        assertEquals(Arrays.asList("typed text", "old"), HomeActivityTest.rows(home));
    }

    @Test
    public void emptyTextIsDroppedWhenNewAndRefusedInDetails() {
        final ContentActivity fresh = start(ContentActivity.newContentIntent(app));
        assertEquals("New content", ((Toolbar) fresh.findViewById(R.id.content_toolbar)).getTitle().toString());
        fresh.onBackPressed();
        assertTrue(fresh.isFinishing());
        // Leaving new content with no text finishes without a result intent, so nothing reaches
        // the caller.
        assertNull(shadowOf(fresh).getResultIntent());

        final Content content = stored(new Content("kept", new Date()));
        final ContentActivity details = start(ContentActivity.detailsIntent(app, content, false));
        assertEquals("Details", ((Toolbar) details.findViewById(R.id.content_toolbar)).getTitle().toString());
        final EditText edit = details.findViewById(R.id.content_content_edit);
        // A single space counts as empty. Back is refused, the field shows an error, and the
        // stored text stays "kept".
        edit.setText(" ");
        details.onBackPressed();
        assertFalse(details.isFinishing());
        assertNotNull(edit.getError());
        assertEquals("kept", Content.load(Content.class, content.getId()).content);
    }

    @Test
    public void labelsSetInTheDialogPersist() {
        final Content content = stored(new Content("labelled", new Date()));
        final Label label = Label.create("work");
        label.save();
        final ContentActivity activity = start(ContentActivity.detailsIntent(app, content, false));

        activity.findViewById(R.id.content_labels_container).performClick();
        // Running the posted work shows the dialog, so getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        final ContentLabelsDialog dialog = (ContentLabelsDialog) ShadowDialog.getLatestDialog();
        ((ListView) dialog.findViewById(R.id.dialog_content_select_labels_list)).setItemChecked(0, true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The labels line updates as soon as the dialog is confirmed. The stored labels are
        // checked after back.
        assertEquals("work", ((TextView) activity.findViewById(R.id.content_labels)).getText().toString());

        activity.onBackPressed();
        assertEquals(Collections.singletonList(label), Content.load(Content.class, content.getId()).getLabels());
    }

    @Test
    public void withoutLabelsTheDialogLeadsToTheLabelsScreen() {
        final ContentActivity activity = start(ContentActivity.newContentIntent(app));
        activity.findViewById(R.id.content_labels_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ContentLabelsDialog dialog = (ContentLabelsDialog) ShadowDialog.getLatestDialog();
        // With no labels saved, the dialog shows its empty view, and its positive button opens
        // LabelsActivity instead of confirming a choice.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_content_select_labels_empty).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LabelsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheTextThroughAChooser() {
        final Content content = stored(new Content("share me", new Date()));
        final ContentActivity activity = start(ContentActivity.detailsIntent(app, content, false));
        shadowOf(activity).clickMenuItem(R.id.menu_content_share);
        // The text shared must be the stored content, unchanged.
        assertEquals("share me", ShareUtilsTest.sharedText(activity));
    }

    @Test
    public void deleteIsConfirmedThenRequestedThroughTheResult() {
        final Content content = stored(new Content("doomed", new Date()));
        final ContentActivity activity = start(ContentActivity.detailsIntent(app, content, false));
        // The delete item only opens a confirmation; the activity stays open until the positive
        // button is clicked.
        shadowOf(activity).clickMenuItem(R.id.menu_content_delete);
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, and after that the activity is finishing.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        // A one-element array lets the anonymous listener pass the content back, since captured
        // locals must be effectively final.
        final Content[] requested = new Content[1];
        ContentActivity.dispatchResult(shadowOf(activity).getResultIntent(), new ContentActivity.ResultListener() {
            @Override
            public void onDeleteRequested(Content content) {
                requested[0] = content;
            }
        });
        // The result intent must carry a delete request for the same content that was stored.
        assertEquals(content, requested[0]);
    }
}

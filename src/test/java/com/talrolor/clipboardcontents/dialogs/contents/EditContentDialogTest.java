/*
 * One Robolectric test of EditContentDialog. It edits a stored Content to the text of another
 * stored Content and checks three things: the refusal of blank text, the merged flag handed to
 * SaveListener, and that the edited row keeps its id while taking over the other row's label. The
 * dialog is shown on a plain AppCompatActivity, and its positive button is pressed as a user would
 * press it.
 */
package com.talrolor.clipboardcontents.dialogs.contents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.TestBus;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EditContentDialogTest {
    @After
    public void releaseDefaultEventBus() throws Exception {
        TestBus.release();
    }

    @Test
    public void editToAnotherContentsTextMergesItsLabelsAndBlankIsRefused() {
        final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final Content edited = new Content("first", new Date());
        edited.save();
        final Content other = new Content("second", new Date());
        other.save();
        final Label label = Label.create("work");
        label.save();
        // Only "other" carries the label, so any label on the result must have come through the
        // merge.
        other.addLabel(label);

        // A one-element array lets the anonymous listener write a result, since captured locals
        // must be effectively final.
        final boolean[] merged = new boolean[1];
        final EditContentDialog dialog = new EditContentDialog(activity, edited, new SaveListener() {
            @Override
            public void onSaved(Content content, boolean wasMerged) {
                merged[0] = wasMerged;
            }
        });
        dialog.show();
        final EditText text = dialog.findViewById(R.id.dialog_content_edit_content);
        assertEquals("first", text.getText().toString());

        // A blank edit sets an error on the field, and the dialog stays open instead of saving.
        text.setText("   ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(text.getError());
        assertTrue(dialog.isShowing());

        // The padded text still matches the stored "second", and the later lookup by the bare word
        // finds the row.
        text.setText(" second ");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(merged[0]);
        final Content stored = Content.findByText(activity, "second");
        // The surviving row has the edited Content's id, and "first" no longer exists, so the edit
        // merged into the edited row.
        assertEquals(edited.getId(), stored.getId());
        assertEquals(Collections.singletonList(label), stored.getLabels());
        assertNull(Content.findByText(activity, "first"));
    }
}

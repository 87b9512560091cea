/*
 * Robolectric tests for the SonySmallApp window: each test builds the service, types into its edit
 * text, sets its checkbox and presses save, then checks the Content store and the system
 * clipboard. The save helper drives the window the same way every time. TestBus is released after
 * each test.
 */
package com.talrolor.clipboardcontents.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.EditText;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.TestBus;
import com.talrolor.clipboardcontents.models.Content;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SonySmallAppTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);

    @After
    public void tearDown() throws Exception {
        TestBus.release();
    }

    private void save(final String text, final boolean checked) {
        // create() has to run before findViewById, because the window's views only exist once the
        // service is created.
        final SonySmallApp window = Robolectric.buildService(SonySmallApp.class).create().get();
        ((EditText) window.findViewById(R.id.sony_small_app_edit_text)).setText(text);
        ((CheckBox) window.findViewById(R.id.sony_small_app_checkbox)).setChecked(checked);
        window.findViewById(R.id.sony_small_app_button_save).performClick();
    }

    @Test
    public void savesTheTextAndCopiesItUnlessTheBoxIsChecked() {
        // With the box unchecked, the saved text is stored and also becomes the primary clip.
        save("typed text", false);
        assertNotNull(Content.findByText(app, "typed text"));
        assertEquals("typed text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Puts "before" on the clipboard first, so the checked run can show that the clip was left
        // as it was.
        clipboard.setPrimaryClip(ClipData.newPlainText("x", "before"));
        save("kept out", true);
        assertNotNull(Content.findByText(app, "kept out"));
        assertEquals("before", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void blankTextIsNotStored() {
        // Text of three spaces leaves the store with zero rows, so whitespace-only input counts as
        // blank.
        save("   ", false);
        assertEquals(0, Content.countAll(app));
    }
}

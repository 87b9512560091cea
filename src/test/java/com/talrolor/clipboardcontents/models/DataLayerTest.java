/*
 * Robolectric tests of the model layer, run against the ActiveAndroid database that App opens.
 * They cover database setup, Content lookup by text, the replacement of a row by a new row with
 * equal text, deletion by age under the ContentAge preference, and Label creation, linking and
 * merging, with the ContentLabel links that go when a Content is deleted.
 */
package com.talrolor.clipboardcontents.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.talrolor.clipboardcontents.TestBus;
import com.talrolor.clipboardcontents.app.App;
import com.talrolor.clipboardcontents.models.link.ContentLabel;
import com.talrolor.clipboardcontents.preferences.AppPreferences;
import com.talrolor.clipboardcontents.preferences.options.ContentAge;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void releaseDefaultEventBus() throws Exception {
        TestBus.release();
    }

    @Test
    public void appStartsAndOpensItsDatabase() {
        assertTrue(app instanceof App);
        assertTrue(ActiveAndroid.getDatabase().isOpen());
        assertTrue(ActiveAndroid.getDatabase().getPath().endsWith("data.db"));
        // The database path ends in data.db and its schema version is 6.
        assertEquals(6, ActiveAndroid.getDatabase().getVersion());
        assertEquals(0, Content.countAll(app));
    }

    @Test
    public void contentIsFoundByTextReplacedOnSameTextAndDeletedByAge() {
        // With a one-week age, the 10-day-old "hello" is still stored, yet findByText does not
        // return it. getOrCreate does.
        new AppPreferences(app).setContentAge(ContentAge.ONE_WEEK);
        final long now = System.currentTimeMillis();
        final Content old = new Content("hello", new Date(now - 10 * DAY));
        old.save();
        // The third argument marks this 9-day-old row as starred.
        new Content("stale", new Date(now - 9 * DAY), true).save();
        assertNull(Content.findByText(app, "hello"));
        assertEquals(old, Content.getOrCreate("hello"));

        final Content fresh = new Content("hello", new Date(now));
        // Saving a new "hello" replaces the old one. The count stays at 2 (fresh plus stale), and
        // the old id no longer loads.
        fresh.save();
        assertEquals(2, new com.activeandroid.query.Select().from(Content.class).count());
        assertNull(Content.load(Content.class, old.getId()));
        assertEquals(fresh.getId(), Content.findByText(app, "hello").getId());
        assertEquals(now, Content.findByText(app, "hello").time.getTime());

        // deleteOld removes the 9-day row even though it is starred, leaving only the fresh one.
        Content.deleteOld(app);
        assertEquals(Collections.singletonList(fresh), Content.getAll(app));
        assertEquals(1, Content.countAll(app));
        assertEquals(0, Content.countStarred(app));
    }

    @Test
    public void labelsLinkMergeAndLeaveWithTheirContent() {
        final Content content = new Content("text", new Date());
        content.save();
        final Label a = Label.create("a");
        final Label b = Label.findOrCreate("b");
        // addLabel returns the Content, so calls chain. Adding "a" twice links it once, and
        // getLabels lists "a" before "b" whatever order they were added in.
        content.addLabel(b).addLabel(a).addLabel(a);
        assertEquals(Arrays.asList(a, b), content.getLabels());

        // The merge removes both source labels, links the content to the new label and stores
        // color 7.
        final Label merged = Label.merge("merged", 7, a, b);
        assertFalse(Label.exists("a"));
        assertEquals(Collections.singletonList(merged), content.getLabels());
        assertEquals(7, Label.load(Label.class, merged.getId()).color);

        content.removeLabel(merged);
        assertTrue(content.getLabels().isEmpty());
        content.addLabel(merged);
        // Deleting the Content removes its links but keeps the label itself.
        content.delete();
        assertTrue(ContentLabel.findByLabel(merged).isEmpty());
        assertTrue(Label.exists("merged"));
    }
}

/*
 * Gson-mapped snapshot of a Content item that can turn back into a saved Content. It holds the
 * item's text, time, starred and restore flags, and its labels as LabelShadows. The copying
 * constructor converts labels through Shadow.to into an ImmutableList. toOriginal looks the
 * Content up by its text or creates it, applies the stored fields and saves. It then converts each
 * LabelShadow back via Shadow.from, adds each label and saves again. equals and hashCode cover all
 * five fields, comparing labels as ordered lists.
 */
package com.talrolor.clipboardcontents.models.shadow;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.gson.annotations.SerializedName;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class ContentShadow extends Shadow<Content> {
    public @SerializedName("content") String content = "";
    public @SerializedName("time") Date time = new Date(0);
    public @SerializedName("starred") boolean starred = false;
    /**
     * Defaults to an immutable empty list, so a shadow built without labels converts back adding
     * none.
     */
    public @SerializedName("labels") List<LabelShadow> labels = Collections.emptyList();
    public @SerializedName("restore") boolean restore = false;

    public ContentShadow() {
    }

    public ContentShadow(Content content) {
        super(content);
        this.content = content.getContent();
        this.time = content.getTime();
        this.starred = content.isStarred();
        this.labels = ImmutableList.copyOf(Iterables.transform(content.getLabels(),
                Shadow.to(Label.class, LabelShadow.class)));
        this.restore = content.getRestore();
    }

    @Override
    public final Content toOriginal() {
        Content content = Content.loadOrCreate(this.content);
        content.setTime(this.time)
                .setStarred(this.starred).setRestore(this.restore).save();
        // The iterator is untyped, so each element is cast to Label before being added to the
        // content.
        for (Iterator<?> iterator = Iterables.transform(labels, Shadow.from()).iterator(); iterator.hasNext();) {
            content.addLabel((Label) iterator.next());
        }
        content.save();
        return content;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof ContentShadow) {
            if (this == obj) return true;
            ContentShadow that = (ContentShadow) obj;
            return Objects.equal(this.content, that.content)
                    && Objects.equal(this.time, that.time)
                    && Objects.equal(this.starred, that.starred)
                    && Objects.equal(this.labels, that.labels)
                    && Objects.equal(this.restore, that.restore);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(content, time, starred, labels, restore);
    }
}

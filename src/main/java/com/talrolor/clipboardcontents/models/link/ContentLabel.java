/*
 * Join-table model that links one clipboard content to one label. Both columns share a single
 * unique group with REPLACE on conflict, so saving the same content and label pair again replaces
 * the earlier row instead of adding a duplicate. Both foreign keys cascade on update and delete.
 */
package com.talrolor.clipboardcontents.models.link;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.models.base.BaseModel;

import java.util.List;

@Table(id = "_id", name = "content_labels")
public final class ContentLabel extends BaseModel {
    @Column(name = "content", uniqueGroups = "unique", onUniqueConflicts = Column.ConflictAction.REPLACE,
            onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.CASCADE,
            notNull = true)
    private Content content;
    @Column(name = "label", uniqueGroups = "unique", onUniqueConflicts = Column.ConflictAction.REPLACE,
            onUpdate = Column.ForeignKeyAction.CASCADE, onDelete = Column.ForeignKeyAction.CASCADE,
            notNull = true)
    public Label label;

    /**
     * Saves at once, so the returned link is already stored; both columns are notNull, so a null
     * content or label cannot be stored.
     */
    public static ContentLabel link(final Content content, final Label label) {
        final ContentLabel link = new ContentLabel();
        link.content = content;
        link.label = label;
        link.save();
        return link;
    }

    /**
     * Filters on the stored foreign key, which is the label's row id. There is no orderBy here,
     * unlike selectAll, so rows come back in whatever order the database returns.
     */
    public static List<ContentLabel> findByLabel(final Label label) {
        return new Select()
                .from(ContentLabel.class)
                .where("label = ?", label.getId())
                .execute();
    }
}

/*
 * Lists the Content rows linked to one Label, whose id comes from the ARG_LABEL argument. The
 * contents come from a join with the ContentLabel link table, and new contents are started with
 * this label. The contextual menu moves the label-editing options so they sit just before the edit
 * option. When the label is removed from selected contents, those contents leave this list at
 * once.
 */
package com.talrolor.clipboardcontents.fragments.items;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.ContentActivity;
import com.talrolor.clipboardcontents.annotations.QueryOrder;
import com.talrolor.clipboardcontents.fragments.base.BaseContentsFragment;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.models.link.ContentLabel;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Fragment to display items with a specific label to the user.
 * For the fragment to work, {@link #ARG_LABEL} has to be passed
 * as argument with the corresponding label's ID.
 */
public final class LabelContentsFragment extends BaseContentsFragment {
    public static final String ARG_LABEL = "label";
    /**
     * Loaded on the first getContents call and reused after that, so later queries, adds and label
     * edits compare against the same instance.
     */
    Label label;

    @Override
    protected final int getEmptyText() {
        return R.string.label_contents_empty;
    }

    @Override
    public final List<Content> getContents(Context context) {
        if (label == null) {
            label = Label.load(Label.class, getArguments().getLong(ARG_LABEL));
        }

        // Both table names are read from each model's Table annotation. For tables named A and B,
        // the join condition reads A._id=B.content, which matches each content to its link rows.
        String on = Content.class.getAnnotation(Table.class).name() + "._id=" +
                ContentLabel.class.getAnnotation(Table.class).name() + ".content";
        // Keeps only the link rows for this label's id and sorts them by the order string on
        // Content's QueryOrder annotation.
        return new Select().from(Content.class)
                .join(ContentLabel.class)
                .on(on)
                .where("label = ?", label.getId())
                .orderBy(Content.class.getAnnotation(QueryOrder.class).value())
                .execute();
    }

    @Override public final void onViewAddClick() {
        // Opens the content editor with this label, using request code requestAdd - 1.
        startActivityForResult(ContentActivity.newContentIntent(getContext(), label),
                BaseContentsFragment.RequestCodes.requestAdd - 1);
    }

    @Override public final void onActionModeMenuCreated(Menu menu) {
        super.onActionModeMenuCreated(menu);

        // Hide the "edit labels" options
        MenuItem editLabels = menu.findItem(R.id.menu_context_contents_edit_labels);
        MenuItem editLabelsMultiple = menu.findItem(R.id.menu_context_contents_edit_labels_multiple);
        // The original items are hidden and copies are added with the same item ids, so handling
        // that matches on id still works. Each copy's order is one less than edit's order, which
        // places it just before edit.
        editLabels.setVisible(false);
        editLabelsMultiple.setVisible(false);

        // Add the "edit labels" options again, in front of the edit option
        menu.add(R.id.menu_context_contents_group_single, editLabels.getItemId(),
                menu.findItem(R.id.menu_context_contents_edit).getOrder() - 1, editLabels.getTitle())
                .setIcon(editLabels.getIcon());
        menu.add(R.id.menu_context_contents_group_multiple, editLabelsMultiple.getItemId(),
                menu.findItem(R.id.menu_context_contents_edit).getOrder() - 1, editLabelsMultiple.getTitle())
                .setIcon(editLabelsMultiple.getIcon());
    }

    @Override public final EditedLabelsListener getOnEditedLabelsListener() {
        return new EditedLabelsListener() {
            @Override
            public final void onLabelsChanged(Content[] contents, Map<Label,Boolean> update) {
                super.onLabelsChanged(contents, update);
                // Contents drop out only when this label is unset: a false value means it was
                // removed, and a missing key means the label was not touched.
                if (update.containsKey(label) && !update.get(label).booleanValue()) {
                    // Remove multiple contents
                    LabelContentsFragment.this.contents.removeAll(Arrays.asList(contents));
                }
                // Update UI
                notifyChanged.run();
            }
        };
    }
}

/*
 * Lists every stored label as a checkable row, pre-checking either the given initial labels or the
 * labels of the passed contents. On the positive button it builds a map of each label to its
 * checked state and hands it, with the contents, to the listener. When no labels exist, the
 * positive button instead dismisses and opens LabelsActivity.
 */
package com.talrolor.clipboardcontents.dialogs.contents;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.LabelsActivity;
import com.talrolor.clipboardcontents.adapters.ContentLabelsAdapter;
import com.talrolor.clipboardcontents.dialogs.base.BaseAlertDialog;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Lets the user select the labels of the passed in contents, with the
 * listener being notified of the selection.
 */
public final class SelectContentLabelsDialog extends BaseAlertDialog {
    @BindView(R.id.v_empty) protected TextView viewEmpty;
    @BindView(R.id.v_list)  protected ListView viewList;

    final Content[] contents;
    final OnSelectedContentLabelsListener edited;
    final ContentLabelsAdapter adapter;

    public SelectContentLabelsDialog(Context context, OnSelectedContentLabelsListener edited, Content... contents) {
        this(context, edited, null, contents);
    }

    /**
     * A non-null initial list, even an empty one, replaces the contents' own labels as the
     * pre-checked set.
     */
    public SelectContentLabelsDialog(Context context, OnSelectedContentLabelsListener edited, @Nullable List<Label> initial, Content... contents) {
        super(context);
        this.edited = edited;
        this.contents = contents;
        setTitle(R.string.d_contents_label_title);
        setButton(BUTTON_NEGATIVE, getString(R.string.cancel), (OnClickListener)null);

        // viewList is already bound here because BaseAlertDialog's constructor inflates and binds
        // the layout during super(context).
        adapter = new ContentLabelsAdapter(context, Label.selectAll(Label.class));
        viewList.setAdapter(adapter);
        // Without initial labels, check the labels of all passed in contents
        for(final Label label : initial==null ? Iterables.concat(Iterables.transform(Arrays.asList(contents), new Function<Content, List<Label>>() {
            @Override public List<Label> apply(Content c) {
                return c.getLabels();
            }
        })) : initial) {
            // Labels shared by several contents appear more than once in the concatenation;
            // checking an already checked row again changes nothing.
            viewList.setItemChecked(adapter.getPosition(label), true);
        }

        // The positive button's text depends on whether any labels exist, matching the two
        // branches of its click handler.
        if(adapter.isEmpty()) {
            setButton(BUTTON_POSITIVE, getString(R.string.select_labels_empty), (OnClickListener)null);
            viewEmpty.setVisibility(View.VISIBLE);
            viewList.setVisibility(View.GONE);
        } else {
            setButton(BUTTON_POSITIVE, getString(R.string.select_labels_change), (OnClickListener)null);
            viewEmpty.setVisibility(View.GONE);
            viewList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final int getLayout() {
        return R.layout.view_layout_contentlabels;
    }

    @Override
    public final View.OnClickListener getPositiveListener() {
        return new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();

                if(adapter.isEmpty()) {
                    getContext().startActivity(
                            LabelsActivity.createIntent(
                                    getContext()));
                } else {
                    // Every adapter row gets an entry, and unchecked rows map to false because
                    // SparseBooleanArray.get defaults to false. For rows A, B, C with A and C
                    // checked, the map is {A=true, B=false, C=true}, so the listener sees removals
                    // as well as additions.
                    final SparseBooleanArray checked = viewList.getCheckedItemPositions();
                    final Map<Label, Boolean> selected = Maps.newHashMap();
                    for(int i = 0; i<adapter.getCount(); i++){
                        selected.put(
                                adapter.getItem(i),
                                checked.get(i));
                    }
                    edited.onSelectedLabels(contents, selected);
                }
            }
        };
    }
}

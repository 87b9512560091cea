/*
 * Connects ContentActivity's annotated view fields and click methods to the views under a given
 * root. The constructor looks up each required id, casts the view to the field's type and assigns
 * it to the activity. For ids with a click method it attaches a DebouncingOnClickListener that
 * calls that method. It keeps the target and each clickable view in fields.
 */
package com.talrolor.clipboardcontents.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.base.BaseAdActivity_ViewBinding;
import com.talrolor.clipboardcontents.views.text.LinkifiableTextView;

public final class ContentActivity_ViewBinding extends BaseAdActivity_ViewBinding {
    /**
     * The activity whose fields and click methods are bound.
     */
    private ContentActivity target;

    /**
     * The views that received click listeners, kept alongside the target.
     */
    private View clipboardView;
    private View starredView;
    private View contentSwitchingView;
    private View labelsContainerView;

    public ContentActivity_ViewBinding(final ContentActivity target, View source) {
        // The superclass binds the views of the base activity before this class binds its own.
        super(target, source);
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or the view has the wrong type, naming
        // the field from the description string.
        target.viewToolbar = Utils.findRequiredViewAsType(source, R.id.content_toolbar, "field 'viewToolbar'", Toolbar.class);
        target.viewTime = Utils.findRequiredViewAsType(source, R.id.content_time, "field 'viewTime'", TextView.class);
        target.viewTimeRelative = Utils.findRequiredViewAsType(source, R.id.content_time_relative, "field 'viewTimeRelative'", TextView.class);
        target.viewClipboardCheck = Utils.findRequiredViewAsType(source, R.id.content_clipboard_check, "field 'viewClipboardCheck'", CheckBox.class);
        target.viewLabels = Utils.findRequiredViewAsType(source, R.id.content_labels, "field 'viewLabels'", TextView.class);
        // The star button is both a field and a click target, so it is found once, cast for the
        // field, then given the listener.
        view = Utils.findRequiredView(source, R.id.content_starred, "field 'viewStarred' and method 'onViewStarredSelected'");
        target.viewStarred = Utils.castView(view, R.id.content_starred, "field 'viewStarred'", ImageButton.class);
        starredView = view;
        // DebouncingOnClickListener drops a second click that arrives before the posted reset
        // runs, so a double tap flips the star only once.
        starredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewStarredSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.content_content_switching, "field 'viewContentSwitching' and method 'onViewContentSwitchingSelected'");
        target.viewContentSwitching = Utils.castView(view, R.id.content_content_switching, "field 'viewContentSwitching'", ImageButton.class);
        contentSwitchingView = view;
        contentSwitchingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewContentSwitchingSelected();
            }
        });
        target.viewContentSwitcher = Utils.findRequiredViewAsType(source, R.id.content_content_switcher, "field 'viewContentSwitcher'", ViewSwitcher.class);
        target.viewContentText = Utils.findRequiredViewAsType(source, R.id.content_content_text, "field 'viewContentText'", LinkifiableTextView.class);
        target.viewContentEdit = Utils.findRequiredViewAsType(source, R.id.content_content_edit, "field 'viewContentEdit'", EditText.class);

        // The clipboard row and labels container have click methods only, so no field receives
        // them.
        view = Utils.findRequiredView(source, R.id.content_clipboard, "method 'onViewClipboardSelected'");
        clipboardView = view;
        clipboardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewClipboardSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.content_labels_container, "method 'onViewLabelsContainerSelected'");
        labelsContainerView = view;
        labelsContainerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                target.onViewLabelsContainerSelected();
            }
        });
    }
}

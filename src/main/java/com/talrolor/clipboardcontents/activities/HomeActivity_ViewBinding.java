/*
 * Binds HomeActivity's toolbar, drawer layout and drawer list from the inflated view tree after
 * the base class has bound its own views. Each lookup fails at bind time when the view is missing
 * or has the wrong type, and it names the field in the message. The drawer list also gets an
 * item-click listener that forwards the clicked position to onViewDrawerLeftItemClick.
 */
package com.talrolor.clipboardcontents.activities;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.base.BaseAdActivity_ViewBinding;

public final class HomeActivity_ViewBinding extends BaseAdActivity_ViewBinding {

    /**
     * The activity whose fields were filled and whose click method the listener calls.
     */
    private HomeActivity target;

    /**
     * Keeps the drawer list view that received the click listener.
     */
    private View drawerLeftView;

    public HomeActivity_ViewBinding(final HomeActivity target,
                                    final View source) {
        super(target, source);
        this.target = target;

        target.viewToolbar = Utils.findRequiredViewAsType(source, R.id.home_toolbar, "field 'viewToolbar'", Toolbar.class);
        target.viewDrawer = Utils.findRequiredViewAsType(source, R.id.home_drawer_root, "field 'viewDrawer'", DrawerLayout.class);
        // One lookup serves both the viewDrawerLeft field and the click handler, so the error text
        // names both.
        View view = Utils.findRequiredView(source, R.id.home_drawer_left, "field 'viewDrawerLeft' and method 'onViewDrawerLeftItemClick'");
        target.viewDrawerLeft = Utils.castView(view, R.id.home_drawer_left, "field 'viewDrawerLeft'", ListView.class);
        this.drawerLeftView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent,
                                    final View itemView,
                                    final int position,
                                    final long id) {
                // Only the position is forwarded; the view and row id are ignored.
                target.onViewDrawerLeftItemClick(position);
            }
        });
    }
}

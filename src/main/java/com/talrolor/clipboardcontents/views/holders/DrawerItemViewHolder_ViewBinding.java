/*
 * Binds and clears the three view fields of a DrawerItemViewHolder. The constructor looks up each
 * field by id in the source view. unbind sets them back to null, so the holder no longer holds the
 * views.
 */
package com.talrolor.clipboardcontents.views.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.views.text.CountingTextView;

public final class DrawerItemViewHolder_ViewBinding implements Unbinder {
    private DrawerItemViewHolder target;
    
    public DrawerItemViewHolder_ViewBinding(DrawerItemViewHolder holder,View source) {
        target=holder;
        
        // Each lookup is required: a missing id or a view of the wrong type makes Utils throw, and
        // the message names the field.
        holder.icon=Utils.findRequiredViewAsType(source,R.id.item_drawer_icon,"field 'icon'",ImageView.class);
        holder.text=Utils.findRequiredViewAsType(source,R.id.item_drawer_text,"field 'text'",TextView.class);
        holder.count=Utils.findRequiredViewAsType(source,R.id.item_drawer_count,"field 'count'",CountingTextView.class);
    }

    @Override public void unbind() {
        DrawerItemViewHolder holder=target;
        // target is cleared by the first unbind, so a second call throws instead of running again.
        if(holder==null) throw new IllegalStateException("Bindings already cleared.");
        target=null;

        holder.icon=null;
        holder.text=null;
        holder.count=null;
    }
}

/*
 * Holds the icon, label and count views of one drawer row; ButterKnife fills the three fields from
 * the row's view, which is also kept as itemView.
 */
package com.talrolor.clipboardcontents.views.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.views.text.CountingTextView;

public final class DrawerItemViewHolder {
    @BindView(R.id.item_drawer_icon) public ImageView icon;
    @BindView(R.id.item_drawer_text) public TextView text;
    @BindView(R.id.item_drawer_count) public CountingTextView count;
    
    public final View itemView;
    
    public DrawerItemViewHolder(View view) {
        itemView=view;
        
        // Binding fails with an exception if any of the three ids is missing from view or has
        // another view type.
        ButterKnife.bind(DrawerItemViewHolder.this,view);
    }
}

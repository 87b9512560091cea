/*
 * Binds the drawer's DrawerItem list to ListView rows, inflating each row from the layout of its
 * ItemType. A row's type comes from the item's layout through ItemType.fromLayout, and its ordinal
 * is the view type, so a recycled view always has the right layout. Regular rows are filled
 * through a cached view holder. Subheaders get their text, and the header view is asked to refresh
 * itself. Only regular and selectable subheader rows are enabled.
 */
package com.talrolor.clipboardcontents.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.adapters.drawer.DrawerItem;
import com.talrolor.clipboardcontents.views.holders.DrawerItemViewHolder;
import com.talrolor.clipboardcontents.views.text.CountingTextView;
import com.talrolor.clipboardcontents.views.text.DrawerHeaderTextView;

import java.util.List;

public final class DrawerAdapter extends ArrayAdapter<DrawerItem> {

    private final LayoutInflater inflater;

    public DrawerAdapter(Context context, List<DrawerItem> items) {
        // Resource id 0 is passed because getView inflates every row itself rather than using
        // ArrayAdapter's default layout.
        super(context, 0, items);

        inflater = LayoutInflater.from(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final DrawerItem item = getItem(position);
        // Maps the view type back to its constant. For example, a LabelDrawerItem with layout
        // R.layout.item_drawer resolves to REGULAR, whose ordinal 4 indexes values() back to
        // REGULAR.
        final DrawerItem.ItemType type = DrawerItem.ItemType.values()[getItemViewType(position)];

        if (convertView == null) {
            // A non-null convertView already has this row's layout, because the list only recycles
            // views of the same view type.
            convertView = inflater.inflate(type.layoutRes, parent, false);
        }

        if (type == DrawerItem.ItemType.REGULAR) {
            DrawerItemViewHolder holder;
            if (convertView.getTag() == null) {
                holder = new DrawerItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (DrawerItemViewHolder) convertView.getTag();
            }

            holder.icon.setImageResource(item.getIcon());
            // Integer.MIN_VALUE marks an untinted item, and clearing the filter keeps a recycled
            // view from showing the previous item's tint.
            if (item.getColor() != Integer.MIN_VALUE) {
                holder.icon.setColorFilter(item.getColor());
            } else {
                holder.icon.clearColorFilter();
            }

            holder.text.setText(item.getText());

            if (item.hasCounter()) {
                holder.count.setCounter(item.getCounter(getContext()));
            } else {
                // Without a counter, the view is reset to the default counter so a recycled row
                // does not keep another item's count.
                CountingTextView count = holder.count;
                count.counter = CountingTextView.defaultCounter;
                count.refreshCount();
            }
        } else if (type == DrawerItem.ItemType.HEADER) {
            ((DrawerHeaderTextView)convertView).refreshHeader();
        } else if (type == DrawerItem.ItemType.SUBHEADER) {
            ((TextView)convertView.findViewById(R.id.item_drawer_subheader_text)).setText(item.getText());
        } else if (type == DrawerItem.ItemType.SUBHEADER_SELECTABLE) {
            ((TextView)convertView.findViewById(R.id.item_drawer_subheader_selectable_text)).setText(item.getText());
            ((ImageView)convertView.findViewById(R.id.item_drawer_subheader_selectable_icon)).setImageResource(item.getIcon());
        }

        return convertView;
    }

    @Override
    public final boolean isEnabled(int position) {
        // Headers, plain subheaders and dividers cannot be clicked.
        switch (resolveType(position)) {
            case REGULAR:
            case SUBHEADER_SELECTABLE:
                return true;
            default:
                return false;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        return resolveType(position).ordinal();
    }

    @Override
    public final int getViewTypeCount() {
        // There is one view type per ItemType constant, five in all, matching the ordinals from
        // getItemViewType.
        return DrawerItem.ItemType.values().length;
    }

    private DrawerItem.ItemType resolveType(int position) {
        // Throws IllegalArgumentException when the item's layout matches no ItemType.
        return DrawerItem.ItemType.fromLayout(getItem(position).getLayout());
    }
}

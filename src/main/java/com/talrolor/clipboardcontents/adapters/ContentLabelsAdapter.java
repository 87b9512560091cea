/*
 * Binds a list of labels to rows, each row a ContentLabelLayout whose icon is tinted with the
 * label's colour and whose text is the label's name.
 */
package com.talrolor.clipboardcontents.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.views.layouts.ContentLabelLayout;

import java.util.List;

public final class ContentLabelsAdapter extends ArrayAdapter<Label> {
	
	// Constructor
	public ContentLabelsAdapter(Context context, List<Label> objects) {
		// Resource id 0 is passed because getView builds its own row layouts.
		super(context, 0, objects);
	}
	
	// Overridables
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		Label label = this.getItem(position);
		ContentLabelLayout layout;
		// A recycled row is reused as is; the cast requires every convertView to be a
		// ContentLabelLayout.
		if (convertView == null) layout = new ContentLabelLayout(this.getContext());
		else layout = (ContentLabelLayout) convertView;
		
		layout.getLabel().setColorFilter(label.getColor());
		layout.getName().setText(label.getName());
		return layout;
	}
	
}

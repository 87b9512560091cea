/*
 * An ActiveAndroid model of a uniquely named label with a colour and a sort order. findOrCreate
 * and create persist labels by name. merge builds a new label, re-points every ContentLabel link
 * of the given labels to it, then deletes them. Each instance owns a ShortcutHelper that
 * publishes, checks room for, and removes a launcher shortcut for this label, only where
 * isNougatMr1OrLater is true.
 */
package com.talrolor.clipboardcontents.models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.talrolor.clipboardcontents.ClipUtilsKt;
import com.talrolor.clipboardcontents.R;
import com.talrolor.clipboardcontents.activities.HomeActivity;
import com.talrolor.clipboardcontents.annotations.QueryOrder;
import com.talrolor.clipboardcontents.models.base.BaseModel;
import com.talrolor.clipboardcontents.models.link.ContentLabel;

import java.util.Collections;
import java.util.Comparator;

@Table(name = "labels", id = "_id")
@QueryOrder("sort_order, name")
public final class Label extends BaseModel
{
	/**
	 * Uses plain String.compareTo, so the order is case-sensitive: "Zoo" sorts before "apple". A
	 * null name throws.
	 */
	public static final Comparator<Label> BY_NAME = new Comparator<Label>()
	{
		@Override
		public int compare(final Label lhs, final Label rhs)
		{
			return lhs.name.compareTo(rhs.name);
		}
	};

	// NOT NULL
	@Column(name = "name",
			index = true,
			notNull = true,
			onUniqueConflict = Column.ConflictAction.REPLACE,
			unique = true // we must have unique label names
	)
	public String name;

	// NOT NULL
	@Column(name = "colour", notNull = true)
	public int color;

	// NOT NULL
	@Column(name = "sort_order", notNull = true)
	public int sortOrder;

	public final ShortcutHelper shortcuts = new ShortcutHelper();

	public String getName()
	{
		return name;
	}

	public int getColor()
	{
		return color;
	}

	/**
	 * An exact name match is reused; otherwise a new label is saved with colour and sort order 0.
	 */
	public static Label findOrCreate(final String name)
	{
		Label label = new Select()
				.from(Label.class)
				.where("name = ?", name)
				.executeSingle();

		if (label == null)
		{
			label = create(name);
		}

		return label;
	}

	/**
	 * The name column uses REPLACE on unique conflict, so saving an existing name makes SQLite
	 * delete the old row and insert this one.
	 */
	public static Label create(final String name)
	{
		final Label label = new Label();
		label.name = name;
		label.save();

		return label;
	}

	public static Label merge(String name, int color, Label... labels)
	{
		// merge all given labels into a newly created one
		final Label label = create(name);
		// create has already saved the row once, so colour and sort order need the second save
		// below.
		label.color = color;
		label.sortOrder = 0;
		label.save();

		// Each label's links are moved to the new label before that label is deleted.
		for (Label l : labels)
		{
			// we move all ContentLabel links from "l" to "label"
			for (ContentLabel cl : ContentLabel.findByLabel(l))
			{
				cl.label = label;
				cl.save();
			}
			// and actually delete the label
			l.delete();
		}

		return label;
	}

	public static boolean exists(final String name)
	{
		return new Select().from(Label.class).where("name = ?", name).exists();
	}

	/**
	 * An inner class, so every method reads the enclosing label's name and id through Label.this.
	 */
	public final class ShortcutHelper
	{
		public String getShortcutId()
		{
			// For the row with id 5 this gives "Label:5"; an unsaved label has a null id and gives
			// "Label:null".
			return Label.this.getClass().getSimpleName() + ":" + Label.this.getId();
		}

		@SuppressLint("NewApi")
		public void publish(final Context context)
		{
			// On earlier versions this does nothing. Otherwise the dynamic shortcut is added or
			// updated under the same id, with the label name as its short label.
			if (ClipUtilsKt.isNougatMr1OrLater())
			{
				context.getSystemService(ShortcutManager.class)
						.addDynamicShortcuts(Collections.singletonList(new ShortcutInfo.Builder(context, getShortcutId())
								.setIntent(HomeActivity.createLabelIntent(context, Label.this))
								.setShortLabel(name)
								.setIcon(Icon.createWithResource(context, R.mipmap.ic_shortcut_label))
								.build()));
			}
		}

		@SuppressLint("NewApi")
		public boolean canAddShortcut(final Context context)
		{
			if (ClipUtilsKt.isNougatMr1OrLater())
			{
				final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
				// check below our threshold
				return shortcutManager.getDynamicShortcuts().size() + shortcutManager.getManifestShortcuts().size() < shortcutManager.getMaxShortcutCountPerActivity();
			}
			else
			{
				return false;
			}
		}

		@SuppressLint("NewApi")
		public void removeShortcut(final Context context)
		{
			if (ClipUtilsKt.isNougatMr1OrLater())
			{
				final ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
				// disable first
				shortcutManager.disableShortcuts(Collections.singletonList(getShortcutId()), context.getString(R.string.app_shortcut_label_disabled));
				// and remove them
				shortcutManager.removeDynamicShortcuts(Collections.singletonList(getShortcutId()));
			}
		}
	}
}

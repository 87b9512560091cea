/*
 * A Gson-serialisable copy of a Label holding its name, colour and sort order. toLabel finds or
 * creates the label by name and overwrites the other two fields, so rebuilding the same name twice
 * updates one row. equals and hashCode compare all three fields.
 */
package com.talrolor.clipboardcontents.models.transfer;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.talrolor.clipboardcontents.models.Label;

import java.util.Arrays;

public final class LabelTransfer extends ModelTransfer<Label>
{
	@SerializedName("name")
	private String name = "";

	@SerializedName("color")
	private int color;

	@SerializedName("sort_order")
	private int sortOrder;

	public LabelTransfer()
	{
	}

	public LabelTransfer(final Label label)
	{
		super(label);

		this.name = label.name;
		this.color = label.color;
		this.sortOrder = label.sortOrder;
	}

	@Override
	public Label toModel()
	{
		return toLabel();
	}

	public Label toLabel()
	{
		// The name is the only match key, so a differing colour or sort order updates the existing
		// label instead of creating a new one.
		final Label label = Label.findOrCreate(name);

		label.color = color;
		label.sortOrder = sortOrder;

		label.save();

		return label;
	}

	@Override
	public boolean equals(final Object o)
	{
		if (!(o instanceof LabelTransfer))
		{
			return false;
		}
		if (this == o)
		{
			return true;
		}
		else
		{
			final LabelTransfer l = (LabelTransfer) o;

			return Objects.equal(name, l.name) &&
					Objects.equal(color, l.color) &&
					Objects.equal(sortOrder, l.sortOrder);
		}
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(new Object[] {name, color, sortOrder});
	}
}

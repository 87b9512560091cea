/*
 * A Gson-serialisable copy of a Content with its labels nested as LabelTransfer objects. The model
 * constructor reads the labels from the database and converts each one through
 * ModelTransfer.converterFor. toContent finds or creates the Content by its text, overwrites its
 * time and flags, saves it, then converts each LabelTransfer into a saved Label and links it.
 * Equality covers every field, including the label list in order.
 */
package com.talrolor.clipboardcontents.models.transfer;

import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.gson.annotations.SerializedName;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class ContentTransfer extends ModelTransfer<Content>
{
	@SerializedName("content")
	public String content = "";

	@SerializedName("time")
	public Date time = new Date(0L); // 01.01.1970

	@SerializedName("labels")
	public List<LabelTransfer> labels = Collections.emptyList();

	@SerializedName("starred")
	public boolean starred;

	@SerializedName("restore")
	public boolean restore;

	public ContentTransfer()
	{
	}

	public ContentTransfer(final Content content)
	{
		super(content);

		this.content = content.content;
		this.time = content.time;
		this.starred = content.starred;
		// copyOf forces the lazy transform at once, so each LabelTransfer is built a single time,
		// reflectively through its Label constructor.
		this.labels = ImmutableList.copyOf(Iterables.transform(content.getLabels(), ModelTransfer.converterFor(Label.class, LabelTransfer.class)));
		this.restore = content.restore;
	}

	@Override
	public Content toModel()
	{
		return toContent();
	}

	/**
	 * Labels are only added, never removed, so rebuilding onto an existing row keeps any labels it
	 * already had.
	 */
	public Content toContent()
	{
		final Content content = Content.getOrCreate(this.content);

		content.time = time;
		content.starred = starred;
		content.restore = restore;

		content.save();

		// The transform is lazy: each label is found or created and saved just before addLabel
		// links it.
		for (final Label label : Iterables.transform(labels, new Function<LabelTransfer, Label>()
		{
			@Override
			public Label apply(final LabelTransfer labelTransfer)
			{
				return labelTransfer.toModel();
			}
		}))
		{
			content.addLabel(label);
		}

		content.save();

		return content;
	}

	@Override
	public boolean equals(final Object o)
	{
		if (!(o instanceof ContentTransfer))
		{
			return false;
		}
		if (this == o)
		{
			return true;
		}
		else
		{
			final ContentTransfer c = (ContentTransfer) o;

			return Objects.equal(content, c.content) &&
					Objects.equal(time, c.time) &&
					Objects.equal(starred, c.starred) &&
					Objects.equal(labels, c.labels) &&
					Objects.equal(restore, c.restore);
		}
	}

	@Override
	public int hashCode()
	{
		return Arrays.hashCode(new Object[] {content, time, starred, labels, restore});
	}
}

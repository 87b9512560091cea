/*
 * Carries the items of an export in a form Gson can write and read. The constructor that takes
 * models converts each label, content and alert to its shadow through Shadow.to and stores the
 * results as immutable lists. The no-argument constructor starts from empty lists that Gson then
 * fills from JSON. The count is fixed when the object is made or read, and nothing later
 * recomputes it from the lists.
 */
package com.talrolor.clipboardcontents.tasks.models;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.gson.annotations.SerializedName;
import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.models.shadow.AlertShadow;
import com.talrolor.clipboardcontents.models.shadow.ContentShadow;
import com.talrolor.clipboardcontents.models.shadow.LabelShadow;
import com.talrolor.clipboardcontents.models.shadow.Shadow;

import java.util.Collections;
import java.util.List;

/**
 * The exported items as shadow lists, plus a precomputed total count.
 */
public final class ExportItems
{
	/**
	 * Total across all three lists, e.g. 2 labels + 5 contents + 1 alert = 8.
	 */
	@SerializedName("count") private int count;
	@SerializedName("labels") private List<LabelShadow> labels;
	@SerializedName("contents") private List<ContentShadow> contents;
	@SerializedName("alerts") private List<AlertShadow> alerts;

	/**
	 * Empty lists and a count of 0 when the JSON has no items.
	 */
	public ExportItems()
	{
		this.labels = Collections.emptyList();
		this.contents = Collections.emptyList();
		this.alerts = Collections.emptyList();
	}

	/**
	 * Every list must be non-null because size() is called on each one. Passing three empty lists
	 * gives a count of 0 and three empty shadow lists.
	 */
	public ExportItems(List<Label> labels, List<Content> contents, List<Alert> alerts)
	{
		this.count = labels.size() + contents.size() + alerts.size();
		// Iterables.transform is a lazy view, so copyOf converts each model once and stores a
		// fixed copy.
		this.labels = ImmutableList.copyOf(Iterables.transform(labels, Shadow.to(Label.class, LabelShadow.class)));
		this.contents = ImmutableList.copyOf(Iterables.transform(contents, Shadow.to(Content.class, ContentShadow.class)));
		this.alerts = ImmutableList.copyOf(Iterables.transform(alerts, Shadow.to(Alert.class, AlertShadow.class)));
	}

	public final int getCount()
	{
		return this.count;
	}

	public final List<LabelShadow> getLabels()
	{
		// The list is returned without copying. A list built by the model constructor rejects
		// changes; a list filled by Gson is whatever Gson created.
		return this.labels;
	}

	public final List<ContentShadow> getContents()
	{
		return this.contents;
	}

	public final List<AlertShadow> getAlerts()
	{
		return this.alerts;
	}
}

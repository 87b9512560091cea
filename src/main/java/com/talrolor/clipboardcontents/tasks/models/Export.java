/*
 * Holds an export snapshot serialized with Gson under the keys time, items and version, where
 * items bundles the labels, contents and alerts passed to the second constructor.
 */
package com.talrolor.clipboardcontents.tasks.models;

import com.google.gson.annotations.SerializedName;
import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;

import java.util.Date;
import java.util.List;

public final class Export
{
	@SerializedName("time") private Date time;
	@SerializedName("items") private ExportItems items;
	@SerializedName("version") private int version;

	/**
	 * Gson uses a no-arg constructor when one exists, so fields missing from the JSON keep these
	 * defaults: epoch time, empty items and version zero.
	 */
	public Export()
	{
		this.time = new Date(0L);
		this.items = new ExportItems();
		this.version = 0;
	}

	public Export(int version, Date time, List<Label> labels, List<Content> contents, List<Alert> alerts)
	{
		this.version = version;
		this.time = time;
		this.items = new ExportItems(labels, contents, alerts);
	}

	public final ExportItems getItems()
	{
		return this.items;
	}
}

/*
 * Holds a backup snapshot whose fields map to the JSON keys time, items and version through Gson's
 * SerializedName. The four-argument constructor sets version 1 and converts labels, contents and
 * alerts into their transfer forms inside Items. The no-argument constructors leave the field
 * defaults in place, and a Gson read keeps those defaults for any key the JSON lacks.
 */
package com.talrolor.clipboardcontents.backup2;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.gson.annotations.SerializedName;
import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.models.Content;
import com.talrolor.clipboardcontents.models.Label;
import com.talrolor.clipboardcontents.models.transfer.AlertTransfer;
import com.talrolor.clipboardcontents.models.transfer.ContentTransfer;
import com.talrolor.clipboardcontents.models.transfer.LabelTransfer;
import com.talrolor.clipboardcontents.models.transfer.ModelTransfer;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class BackupData {
    @SerializedName("time") private Date time = new Date(0L);
    @SerializedName("items") public Items items = new Items();
    @SerializedName("version") private int version;

    public BackupData() { }
    public BackupData(Date time, List<Label> labels, List<Content> contents, List<Alert> alerts) {
        // Only this constructor sets version; a snapshot made with the no-argument constructor
        // keeps 0 and the epoch time.
        this.version = 1;
        this.time = time;
        this.items = new Items(labels, contents, alerts);
    }

    public final Date getTime() { return this.time; }
    public final Items getItems() { return this.items; }

    public static final class Items {
        @SerializedName("labels") public List<LabelTransfer> labels = Collections.emptyList();
        @SerializedName("contents") public List<ContentTransfer> contents = Collections.emptyList();
        @SerializedName("alerts") public List<AlertTransfer> alerts = Collections.emptyList();
        @SerializedName("count") public int count;

        public Items() { }
        public Items(List<Label> labels, List<Content> contents, List<Alert> alerts) {
            // count is the sum of the three input sizes: 2 labels, 3 contents and 1 alert give 6.
            // No shown code updates it if a list field is reassigned later.
            this.count = labels.size() + contents.size() + alerts.size();
            // copyOf walks the lazy transform view once, so each model is converted now and later
            // changes to the source list don't reach the backup.
            this.labels = ImmutableList.copyOf(Iterables.transform(labels, ModelTransfer.converterFor(Label.class, LabelTransfer.class)));
            this.contents = ImmutableList.copyOf(Iterables.transform(contents, ModelTransfer.converterFor(Content.class, ContentTransfer.class)));
            this.alerts = ImmutableList.copyOf(Iterables.transform(alerts, ModelTransfer.converterFor(Alert.class, AlertTransfer.class)));
        }

        public final int getCount() { return this.count; }
    }
}

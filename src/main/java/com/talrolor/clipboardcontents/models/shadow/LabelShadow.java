/*
 * Gson-mapped snapshot of a Label's name, colour and sort order. toOriginal finds or creates the
 * label by name through Label.loadOrCreate, overwrites its colour and sort order, saves it and
 * returns it, so the name acts as the key when restoring. equals and hashCode use all three
 * fields.
 */
package com.talrolor.clipboardcontents.models.shadow;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.talrolor.clipboardcontents.models.Label;

public final class LabelShadow extends Shadow<Label> {
    @SerializedName("name") private String name = "";
    @SerializedName("color") private int color = 0;
    /**
     * The annotation fixes the JSON key as sort_order, so renaming the field leaves the stored
     * format unchanged.
     */
    @SerializedName("sort_order") private int sortOrder = 0;

    public LabelShadow() {
    }

    public LabelShadow(Label label) {
        super(label);
        this.name = label.getName();
        this.color = label.getColour();
        this.sortOrder = label.getSortOrder();
    }

    @Override
    public final Label toOriginal() {
        Label label = Label.loadOrCreate(name);
        label.setColour(color)
                .setSortOrder(sortOrder)
                .save();
        return label;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof LabelShadow) {
            if (this == obj) return true;
            LabelShadow that = (LabelShadow) obj;
            return Objects.equal(this.name, that.name)
                    && Objects.equal(this.color, that.color)
                    && Objects.equal(this.sortOrder, that.sortOrder);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(name, color, sortOrder);
    }
}

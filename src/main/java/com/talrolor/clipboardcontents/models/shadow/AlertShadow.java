/*
 * Gson-mapped snapshot of an Alert that can rebuild it. The copying constructor takes the alert's
 * content as a ContentShadow, its enabled flag, its time, and its repeat flags packed into an int
 * by AlertRepeat.fromRepeatFlags. toOriginal unpacks repeat with toRepeatFlags, builds a new Alert
 * around the restored content, saves it and returns it. equals and hashCode compare the same four
 * fields.
 */
package com.talrolor.clipboardcontents.models.shadow;

import com.google.common.base.Objects;
import com.google.gson.annotations.SerializedName;
import com.talrolor.clipboardcontents.models.Alert;
import com.talrolor.clipboardcontents.models.util.AlertRepeat;

import java.util.Date;

public final class AlertShadow extends Shadow<Alert> {
    /**
     * These defaults stay when the no-argument constructor is used and a JSON key is absent; time
     * then falls back to the epoch.
     */
    @SerializedName("content") private ContentShadow content = new ContentShadow();
    @SerializedName("enabled") private boolean enabled = false;
    @SerializedName("time") private Date time = new Date(0);
    @SerializedName("repeat") private int repeat = 0;

    public AlertShadow() {
    }

    public AlertShadow(Alert alert) {
        super(alert);
        this.content = new ContentShadow(alert.getContent());
        this.enabled = alert.isEnabled();
        this.time = alert.getTime();
        this.repeat = AlertRepeat.fromRepeatFlags(alert.getRepeat());
    }

    @Override
    public final Alert toOriginal() {
        // A fresh Alert instance is built here rather than looked up; only its content goes
        // through ContentShadow.toOriginal, which loads or creates by text.
        Alert alert = new Alert()
                .setContent(content.toOriginal())
                .setEnabled(enabled)
                .setTime(time)
                .setRepeat(AlertRepeat.toRepeatFlags(repeat));
        alert.save();
        return alert;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof AlertShadow) {
            if (this == obj) return true;
            AlertShadow that = (AlertShadow) obj;
            return Objects.equal(this.content, that.content)
                    && Objects.equal(this.enabled, that.enabled)
                    && Objects.equal(this.time, that.time)
                    && Objects.equal(this.repeat, that.repeat);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        return Objects.hashCode(content, enabled, time, repeat);
    }
}

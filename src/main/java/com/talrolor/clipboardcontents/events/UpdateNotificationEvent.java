/*
 * Immutable event pairing a Reason with a timestamp. The one-argument constructor stamps the
 * current time, and the two-argument one lets the caller supply it.
 */
package com.talrolor.clipboardcontents.events;

import java.util.Date;

public final class UpdateNotificationEvent {
    public static enum Reason {
        STARTED_COLLECTION,
        STARTED_NOTIFICATION,
        CONTENT_UPDATED;
    }

    public final Reason reason;
    public final Date time;

    public UpdateNotificationEvent(Reason reason) {
        this(reason, new Date());
    }

    public UpdateNotificationEvent(Reason reason, Date time) {
        this.reason = reason;
        this.time = time;
    }
}

package com.talrolor.clipboardcontents.common;

import java.util.Date;

/**
 * An event of a given type, stamped with the time it was created unless a time is passed.
 */
public final class ContentEvent {
    /**
     * Type of content event that occurred.
     */
    public enum EventType {
        STARTED_COLLECTION,

        STARTED_NOTIFICATION,

        /**
         * Changes to a content's attributes have been made.
         */
        CONTENT_UPDATED,
    }

    public final EventType type;

    public final Date time;

    public ContentEvent(EventType type) {
        this(type, new Date());
    }

    public ContentEvent(EventType type, Date time) {
        this.type = type;
        this.time = time;
    }
}

package com.talrolor.clipboardcontents.bus.events;

/**
 * Posted after a backup file has been written (by hand or on schedule).
 */
public final class BackupPerformedEvent {
}

/*
 * Empty event class whose type alone serves as the message, with no payload.
 */
package com.talrolor.clipboardcontents.events;

public class RefreshClipboardServiceEvent {
}

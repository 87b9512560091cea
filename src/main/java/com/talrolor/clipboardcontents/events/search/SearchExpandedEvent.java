/*
 * Field-less event whose type alone signals that search was expanded.
 */
package com.talrolor.clipboardcontents.events.search;

public class SearchExpandedEvent {
}

/*
 * Declares no members and has no behavior of its own.
 */
package com.talrolor.clipboardcontents.dialogs.contents;

public final class ShareDialogs {}

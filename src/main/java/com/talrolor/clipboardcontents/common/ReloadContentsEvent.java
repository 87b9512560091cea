/*
 * Has no fields, so only its type carries meaning to subscribers.
 */
package com.talrolor.clipboardcontents.common;

public final class ReloadContentsEvent {}

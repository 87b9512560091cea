/*
 * An immutable carrier of one permission request outcome, in which the two arrays are read in
 * parallel by index.
 */
package com.talrolor.clipboardcontents.common;

/**
 * The result of a permission request, posted on the event bus.
 */
public final class PermissionsResultEvent {
    /**
     * Stored as given; the arrays are not copied.
     */
    public final String[] permissions;

    /**
     * Parallel to permissions: entry i is the grant result for permissions[i].
     */
    public final int[] grantResults;

    public final int requestCode;

    public PermissionsResultEvent(int requestCode, String[] permissions, int[] grantResults) {
        this.requestCode = requestCode;
        this.permissions = permissions;
        this.grantResults = grantResults;
    }
}

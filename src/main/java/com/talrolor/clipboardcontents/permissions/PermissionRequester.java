/*
 * Asks for a permission, given a rationale message id, a request code, a callback for the eventual
 * result, and an action to run when the permission is already held.
 */
package com.talrolor.clipboardcontents.permissions;

public interface PermissionRequester {
    void requestPermission(PermissionCallback permissionCallback, int permissionMessageId, String permission,
                           int requestCode, Runnable onGranted);
}

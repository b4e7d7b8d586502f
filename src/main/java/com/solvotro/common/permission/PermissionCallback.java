package com.solvotro.common.permission;

/**
 * Result of a runtime permission request.
 */
public interface PermissionCallback {

    /** Every permission asked for is granted. */
    void onGranted();

    /** At least one permission asked for was refused. */
    void onDenied();
}

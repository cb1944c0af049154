package com.wa.sdk.common.model;

/**
 * Result of a runtime permission request.
 */
public interface WAPermissionCallback {
    void onRequestPermissionResult(String[] permissions, boolean[] grantResults);

    void onCancel();
}

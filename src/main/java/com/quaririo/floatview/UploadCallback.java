/*
 * Receives the title and description the user typed when choosing upload.
 */
package com.quaririo.floatview;

public interface UploadCallback {
    void onUpload(String title, String desc);
}

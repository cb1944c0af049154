package com.wa.sdk.wa;

public class WAConstants {
    public static final String TAG = LogTags.TAG;
}

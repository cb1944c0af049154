package com.wa.sdk.wa.common.logcat.callback;

public interface LogListener {
    void onPrimaryLog(String line);

    void onSecondaryLog(CharSequence event);
}

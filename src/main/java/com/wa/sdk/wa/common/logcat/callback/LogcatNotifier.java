package com.wa.sdk.wa.common.logcat.callback;

import android.database.Observable;

public class LogcatNotifier extends Observable<LogListener> {

    public boolean containsObserver(LogListener listener) {
        synchronized (mObservers) {
            return mObservers.contains(listener);
        }
    }

    public void onPrimaryLog(String line) {
        synchronized (mObservers) {
            for (LogListener l : mObservers) l.onPrimaryLog(line);
        }
    }

    public void onSecondaryLog(CharSequence event) {
        synchronized (mObservers) {
            for (LogListener l : mObservers) l.onSecondaryLog(event);
        }
    }
}

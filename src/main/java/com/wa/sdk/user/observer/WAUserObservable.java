package com.wa.sdk.user.observer;

import android.database.Observable;

import com.wa.sdk.user.model.WALoginResult;

/**
 * The registered user observers.
 */
public class WAUserObservable extends Observable<WAUserObserver> {

    public boolean containsObserver(WAUserObserver observer) {
        synchronized (mObservers) {
            return mObservers.contains(observer);
        }
    }

    public void notifyLoginResult(int code, String message, WALoginResult result) {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onLoginResult(code, message, result);
            }
        }
    }

    public void notifyLogout() {
        synchronized (mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onLogout();
            }
        }
    }
}

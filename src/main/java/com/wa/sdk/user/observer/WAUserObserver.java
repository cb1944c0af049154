package com.wa.sdk.user.observer;

import com.wa.sdk.user.model.WALoginResult;

/**
 * Told of every login result and logout.
 */
public interface WAUserObserver {
    void onLoginResult(int code, String message, WALoginResult result);

    void onLogout();
}

package com.wa.sdk.user.model;

/**
 * Told by the account manager when the login account or the bound accounts change.
 */
public interface WAAccountCallback {
    void onLoginAccountChanged(WALoginResult result);

    void onBoundAccountChanged(boolean bind, WABindResult result);
}

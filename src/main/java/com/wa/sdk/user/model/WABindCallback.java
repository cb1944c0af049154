package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WACallback;

/**
 * Callback of a bind: the result, plus the two turns a bind can take
 * (the account is already a login account; the account is bound elsewhere).
 */
public interface WABindCallback extends WACallback<WABindResult> {
    void onLoginAccount(String platform);

    void onBindingAccount(String platformToken, String platform);
}

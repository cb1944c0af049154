/*
 * Registered with the callback manager; forwards activity results to WebPayManager and always
 * passes the manager's own request code, so the matching branch runs.
 */
package com.wa.sdk.webpay.pay;

import android.content.Intent;

import com.wa.sdk.common.model.WACallbackManagerImpl;

class WebPayResultRelay implements WACallbackManagerImpl.Callback {

    final WebPayManager manager;

    WebPayResultRelay(WebPayManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onActivityResult(int resultCode, Intent data) {
        return manager.handleActivityResult(manager.requestCode, resultCode, data);
    }
}

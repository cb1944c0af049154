/*
 * Pay plug-in that supports only the UI flow: initialize and payUI hand off to WebPayManager,
 * while inventory queries, direct pay and destroy do nothing.
 */
package com.wa.sdk.webpay.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.core.WAComponentFactory;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASdkPayChannel;
import com.wa.sdk.pay.model.WASkuResult;

public class WAWebPay extends WAIPay {

    @Override
    public boolean isPayServiceAvailable(Context context) {
        // Reports the service as available when the component factory returns a component for
        // WEBPAY and PAY.
        return WAComponentFactory.createComponent("WEBPAY", "PAY") != null;
    }

    @Override
    public void initialize(Context context, WACallback<WAResult> callback) {
        WebPayManager.getInstance().attachContext(context, callback);
    }

    @Override
    public void queryInventory(WACallback<WASkuResult> callback) {

    }

    @Override
    public void pay(Activity activity, String productId, String sku, WACallback<WAPurchaseResult> callback) {

    }

    @Override
    public void payUI(Activity activity, WASdkPayChannel payChannel, WACallback<WAPurchaseResult> callback) {
        WebPayManager.getInstance().startPay(activity, payChannel, callback);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are not handled here; they reach WebPayManager through the relay it registers
        // with the callback manager.
        return false;
    }

    @Override
    public void onDestroy() {

    }

}

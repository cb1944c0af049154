/*
 * Pay component that forwards initialization, purchases and incoming intents to the shared
 * WeiXinPayManager. Activity results, inventory queries and destroy do nothing, and the service
 * always reports itself as available.
 */
package com.wa.sdk.weixin.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.common.model.WAResult;
import com.wa.sdk.pay.WAIPay;
import com.wa.sdk.pay.model.WAPurchaseResult;
import com.wa.sdk.pay.model.WASkuResult;

public class WAWeiXinPay extends WAIPay {
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false tells the caller that this component did not consume the result.
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void initialize(Context context, WACallback<WAResult> callback) {
        WeiXinPayManager.getInstance(context).initialize(context, callback);
    }

    @Override
    public void queryInventory(WACallback<WASkuResult> callback) {
    }

    @Override
    public void pay(Activity activity, String productId, String payload, WACallback<WAPurchaseResult> callback) {
        WeiXinPayManager.getInstance(activity).pay(activity, productId, payload, callback);
    }

    @Override
    public boolean isPayServiceAvailable(Context context) {
        return true;
    }

    @Override
    public void entryPayInit(Activity activity, Intent intent) {
        // The manager parses the payment response carried by the intent and finishes the pending
        // purchase.
        WeiXinPayManager.getInstance(activity).handleIntent(activity, intent);
    }
}

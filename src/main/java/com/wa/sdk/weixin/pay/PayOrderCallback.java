/*
 * Connects order creation to the WeChat payment. When an order is created, it is stored on the
 * manager and passed to startWeiXinPay; a cancel or an error goes to the caller's purchase
 * callback instead. An error becomes a WECHAT purchase result that carries the product id, the
 * extra info and a message prefixed with "Create order error: ". The incoming order result and
 * exception are not passed on.
 */
package com.wa.sdk.weixin.pay;

import android.app.Activity;

import com.wa.sdk.common.model.WACallback;
import com.wa.sdk.pay.model.WAPayOrderResult;
import com.wa.sdk.pay.model.WAPurchaseResult;

class PayOrderCallback implements WACallback<WAPayOrderResult> {
    final WACallback<WAPurchaseResult> callback;
    final Activity activity;
    final String extInfo;
    final WeiXinPayManager payManager;
    final String productId;

    PayOrderCallback(WeiXinPayManager payManager, Activity activity, WACallback<WAPurchaseResult> callback, String productId, String extInfo) {
        this.payManager = payManager;
        this.activity = activity;
        this.callback = callback;
        this.productId = productId;
        this.extInfo = extInfo;
    }

    @Override
    public void onCancel() {
        if (this.callback != null) {
            this.callback.onCancel();
        }
    }

    @Override
    public void onError(int resultCode, String message, WAPayOrderResult result, Throwable exception) {
        if (this.callback != null) {
            WAPurchaseResult purchaseResult = new WAPurchaseResult();
            purchaseResult.setPlatform("WECHAT");
            purchaseResult.setWAProductId(this.productId);
            purchaseResult.setCode(resultCode);
            purchaseResult.setMessage("Create order error: " + message);
            purchaseResult.setExtInfo(this.extInfo);
            this.callback.onError(resultCode, "Create order error: " + message, purchaseResult, null);
        }
    }

    @Override
    public void onSuccess(int resultCode, String message, WAPayOrderResult result) {
        // The order is stored before the payment starts, so the response handler can later read
        // the product and order ids from it.
        this.payManager.payOrderResult = result;
        this.payManager.startWeiXinPay(this.activity, result);
    }
}
